package calralia.web.svg.chart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingConstants;

import calralia.CalraLiaConst;
import calralia.Element;
import calralia.TDataBox;
import calralia.TUIManager;
import calralia.base.internal.svg.SVGWriter;
import calralia.base.internal.util.WebFormatUtil;
import calralia.web.svg.network.SVGContext;

/**
 * An SVG chart of element values against a value scale. Each element of the box that has a
 * "chart.values" client property (a List of Numbers, null for a missing value) is one series,
 * drawn in its "chart.color" (else a colour of the chart's palette) with its "chart.stroke" (else
 * the chart's stroke). The chart writes title, y scale with grid lines, axes and the content
 * that the subclass paints.
 */
public abstract class AbstractSVGScaleChart {
    private static final Color[] PALETTE = { new Color(0x3366cc), new Color(0xdc3912), new Color(0xff9900), new Color(0x109618), new Color(0x990099),
            new Color(0x0099c6), new Color(0xdd4477), new Color(0x66aa00) };

    protected TDataBox dataBox;
    protected String title;
    protected Color backgroundColor;
    protected Color foregroundColor;
    protected Font titleFont = TUIManager.getDefaultBoldFont();
    protected int width = 400;
    protected int height = 300;
    /** Margins left and right, and at top and bottom. */
    protected int xGap = 10;
    protected int yGap = 10;
    protected int textGap = 3;
    protected int shadowOffset = 3;
    protected Color shadowColor = CalraLiaConst.COLOR_SHADOW;
    protected Stroke stroke = CalraLiaConst.DOUBLE_WIDTH_STROKE;

    protected boolean valueTextVisible = true;
    protected Color valueTextColor = Color.BLACK;
    protected Font valueTextFont = TUIManager.getDefaultFont();
    protected NumberFormat valueFormat = new DecimalFormat("#.##");

    protected boolean xScaleTextVisible = true;
    protected List xScaleTextList = null;
    protected int xScaleTextOrientation = 0;
    protected Font xScaleTextFont = TUIManager.getDefaultFont();
    protected Color xScaleTextColor = Color.BLACK;
    protected int xScaleTextSpanCount = 0;
    protected Color yScaleLineColor = Color.LIGHT_GRAY;

    /** Values from startIndex (inclusive) to endIndex (exclusive), every valueSpanCount-th one. */
    protected int startIndex = 0;
    /**
     * MAX_VALUE means there is no upper end; loops also stop at the list's size.
     */
    protected int endIndex = Integer.MAX_VALUE;
    protected int valueSpanCount = 1;

    /** The series, in box order. */
    protected List publishedElements = new ArrayList();
    /** Element to List of Double: each value's place in the range, 0 at min and 1 at max. */
    protected Map proportions = null;
    /**
     * Element to List of Double; publish pads every list to the same length.
     */
    private Map values = new HashMap();
    /** The range shown and the value between two scale lines. */
    protected double min;
    protected double max;
    protected double scaleStep;

    public AbstractSVGScaleChart(TDataBox dataBox, String title, Color backgroundColor) {
        this(dataBox, title, backgroundColor, null);
    }

    public AbstractSVGScaleChart(TDataBox dataBox, String title, Color backgroundColor, Color foregroundColor) {
        this.dataBox = dataBox;
        this.title = title;
        this.backgroundColor = backgroundColor;
        // Title, axes and arrow heads default to black.
        this.foregroundColor = foregroundColor == null ? Color.BLACK : foregroundColor;
    }

    /**
     * Sets min, max, scaleStep and proportions from the published values.
     */
    protected abstract void calculate();

    /**
     * The height the subclass needs below the x axis.
     */
    protected abstract int getXAxisExtraGap();

    protected abstract void paintContent(SVGContext context, StringBuffer out, int chartWidth, int chartHeight, int maxTextWidth, int xAxisExtra, int xAxisWidth,
            int yAxisHeight, int baseLine, double everyPixel, double everyValue);

    /**
     * The whole chart as one SVG document of the chart's size.
     */
    public String toSVG(SVGContext context) {
        // Drops what an earlier document registered on this context, so only this chart's
        // definitions are written.
        context.setCurrentSubNetworkID(null);
        // publish must run before calculate, which reads the published values. Both must run
        // before layout, because the scale texts set the left margin.
        publish();
        calculate();
        StringBuffer body = new StringBuffer();
        if (backgroundColor != null) {
            SVGWriter.fillShape(context, body, new Rectangle(0, 0, width, height), backgroundColor);
        }
        int top = yGap;
        if (!SVGWriter.isEmpty(title)) {
            Dimension size = SVGWriter.getTextSize(title, titleFont);
            SVGWriter.drawText(context, body, title, foregroundColor, titleFont, width / 2, top, 0, SwingConstants.BOTTOM);
            top += size.height + textGap;
        }
        // Rounded because the quotient is a whole number only up to floating error. For example,
        // 0.3 / 0.1 gives 2.9999999999999996, which rounds to 3 steps.
        int steps = (int) Math.round((max - min) / scaleStep);
        int maxTextWidth = 0;
        for (int i = 0; i <= steps; i++) {
            // The widest scale text plus textGap sets the left margin. It is measured in the x
            // scale font, the font the labels are drawn in.
            maxTextWidth = Math.max(maxTextWidth, SVGWriter.getTextSize(valueFormat.format(min + i * scaleStep), xScaleTextFont).width + textGap);
        }
        int xAxisExtra = getXAxisExtraGap();
        // For example, 10 + 3 + 30 = 43 with a 30 pixel scale text.
        int left = xGap + shadowOffset + maxTextWidth;
        // For example, height 300, yGap 10, extra 20 and shadow 3 give 267.
        int baseLine = height - yGap - xAxisExtra - shadowOffset;
        // Clamped at 0, so a chart too small for its texts gives no negative sizes.
        int xAxisWidth = Math.max(0, width - xGap - left);
        int yAxisHeight = Math.max(0, baseLine - top);
        // Pixels per scale step, taken from the height left after room for value texts. For
        // example, 200 less 14 over 5 steps gives 37.2. The check keeps steps of 0 from dividing.
        double everyPixel = steps == 0 ? 0 : toValidHeight(yAxisHeight) / (double) steps;
        if (shadowOffset > 0) {
            // Offset down and right, and drawn before the grid and axes so it lies behind them.
            SVGWriter.fillShape(context, body, new Rectangle(left + shadowOffset, top + shadowOffset, xAxisWidth, yAxisHeight), shadowColor);
        }
        for (int i = 0; i <= steps; i++) {
            int y = (int) Math.round(baseLine - i * everyPixel);
            // Step 0 is the x axis itself, so no grid line is drawn there.
            if (i > 0) {
                SVGWriter.drawLine(context, body, left, y, left + xAxisWidth, y, null, yScaleLineColor);
            }
            SVGWriter.drawText(context, body, valueFormat.format(min + i * scaleStep), xScaleTextColor, xScaleTextFont, left - textGap, y, 0, SwingConstants.LEFT);
        }
        // Registered after the markers were cleared, so this document's defs hold it; both axes
        // share the one arrow.
        String marker = context.registerMarker("axisarrow", " markerWidth='8' markerHeight='8' refX='7' refY='4' orient='auto'",
                "<path d='M0,0 L8,4 L0,8 Z' fill='" + WebFormatUtil.colorToString(foregroundColor, false) + "'/>");
        // The y axis runs upward from baseLine so its arrow sits at the top; the x axis runs
        // rightward so its arrow sits at the right end.
        body.append("<path d='M").append(left).append(' ').append(baseLine).append(" L").append(left).append(' ').append(top).append("' stroke='")
                .append(WebFormatUtil.colorToString(foregroundColor, false)).append("' fill='none' marker-end='url(#").append(marker).append(")'/>\n");
        body.append("<path d='M").append(left).append(' ').append(baseLine).append(" L").append(left + xAxisWidth).append(' ').append(baseLine).append("' stroke='")
                .append(WebFormatUtil.colorToString(foregroundColor, false)).append("' fill='none' marker-end='url(#").append(marker).append(")'/>\n");
        // The whole chart size is passed as chartWidth and chartHeight, and scaleStep as
        // everyValue.
        paintContent(context, body, width, height, maxTextWidth, xAxisExtra, xAxisWidth, yAxisHeight, baseLine, everyPixel, scaleStep);

        // The body is built first because drawing registers the gradients, patterns, markers and
        // filters that the defs must hold. The defs are then written ahead of the body.
        StringBuffer result = new StringBuffer();
        SVGWriter.appendPrefix(context, result);
        result.append("<svg width='").append(width).append("' height='").append(height).append("' viewBox='0 0 ").append(width).append(' ').append(height).append("'")
                .append(context.getSVGXMLNS());
        SVGWriter.appendRootAttributes(context, result);
        result.append("><defs>");
        context.appendGradientDefinitionSVG(result);
        context.appendPatternDefinitionSVG(result);
        context.appendMarkerDefinitionSVG(result);
        context.appendFilterDefinitionSVG(result);
        context.appendSymbolDefinitionSVG(result);
        result.append("</defs>").append(body).append("</svg>");
        // Clears the registrations, so the next document on this context starts empty.
        context.endSVG();
        return result.toString();
    }

    /**
     * Collects the series and their values, padding shorter series with nulls to the longest.
     */
    protected void publish() {
        // Cleared each time, so toSVG can run again after the box changes.
        publishedElements.clear();
        values.clear();
        int length = 0;
        for (Iterator it = dataBox.iterator(); it.hasNext();) {
            Element element = (Element) it.next();
            Object list = element.getClientProperty("chart.values");
            // Elements without a List under chart.values are not series.
            if (list instanceof List) {
                List doubles = new ArrayList();
                for (Iterator vit = ((List) list).iterator(); vit.hasNext();) {
                    Object value = vit.next();
                    // Non-numbers become null, a gap, so every value keeps its index.
                    doubles.add(value instanceof Number ? new Double(((Number) value).doubleValue()) : null);
                }
                publishedElements.add(element);
                values.put(element, doubles);
                length = Math.max(length, doubles.size());
            }
        }
        // Padding gives every series the same length, so an index means the same x position in all
        // of them.
        for (Iterator it = values.values().iterator(); it.hasNext();) {
            List doubles = (List) it.next();
            while (doubles.size() < length) {
                doubles.add(null);
            }
        }
    }

    /**
     * The element's values as Doubles (null where missing).
     */
    public List getValues(Element element) {
        List list = (List) values.get(element);
        // An element that is not a series gets a new empty list; changes to that list are not
        // kept.
        return list == null ? new ArrayList() : list;
    }

    /**
     * Chooses the range from the published values in the index window: rounded out to a step of
     * 1, 2 or 5 times a power of ten that gives about scaleCount steps (5 when scaleCount is not
     * positive), including 0 when includeZero is set. Then sets each value's proportion.
     */
    protected void calculateValuesProportionsOfRange(boolean includeZero, int scaleCount) {
        // Starts inverted so the first value replaces both; when no value is found, low stays
        // above high.
        double low = Double.MAX_VALUE, high = -Double.MAX_VALUE;
        for (Iterator it = publishedElements.iterator(); it.hasNext();) {
            List list = getValues((Element) it.next());
            // Only indexes inside the window set the range.
            for (int i = startIndex; i < list.size() && i < endIndex; i++) {
                Double value = (Double) list.get(i);
                if (value != null) {
                    low = Math.min(low, value.doubleValue());
                    high = Math.max(high, value.doubleValue());
                }
            }
        }
        if (low > high) {
            // With no values at all, the range is built around 0.
            low = high = 0;
        }
        if (includeZero) {
            low = Math.min(low, 0);
            high = Math.max(high, 0);
        }
        int count = scaleCount > 0 ? scaleCount : 5;
        double rough = (high - low) / count;
        // When all values are equal or there are none, the step comes from the value's size, else
        // from 1. For example, all values at 50 with a count of 5 give a rough step of 10.
        if (rough <= 0) {
            rough = Math.abs(high) > 0 ? Math.abs(high) / count : 1;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(rough)));
        // Rounds rough up to 1, 2, 5 or 10 times its power of ten. For example, low 3, high 47 and
        // count 5 give rough 8.8, magnitude 1 and step 10, so the range is 0 to 50 in 5 steps.
        double step = magnitude * (rough <= magnitude ? 1 : rough <= 2 * magnitude ? 2 : rough <= 5 * magnitude ? 5 : 10);
        min = Math.floor(low / step) * step;
        max = Math.ceil(high / step) * step;
        // Keeps the range from being empty, so the proportions never divide by zero. For example,
        // all values at 0 give step 1 and a range of 0 to 1.
        if (max <= min) {
            max = min + step;
        }
        scaleStep = step;
        proportions = new HashMap();
        for (Iterator it = publishedElements.iterator(); it.hasNext();) {
            Element element = (Element) it.next();
            List list = getValues(element);
            List result = new ArrayList(list.size());
            // Proportions cover every index, not just the window, so values outside it may fall
            // below 0 or above 1. For example, 25 in 0 to 50 gives 0.5.
            for (int i = 0; i < list.size(); i++) {
                Double value = (Double) list.get(i);
                result.add(value == null ? null : new Double((value.doubleValue() - min) / (max - min)));
            }
            proportions.put(element, result);
        }
    }

    /**
     * The height the value range fills: the axis height less room for value texts on top.
     */
    protected int toValidHeight(int yAxisHeight) {
        // One text line is reserved so the top value's text fits above the range.
        int room = valueTextVisible ? SVGWriter.getTextSize("0", valueTextFont).height : 0;
        return Math.max(0, yAxisHeight - room);
    }

    public Color getColor(Element element) {
        Object color = element.getClientProperty("chart.color");
        if (color instanceof Color) {
            return (Color) color;
        }
        int index = publishedElements.indexOf(element);
        // Picks a palette colour by series position, cycling after eight. An element that is not a
        // series (index -1) gets the first colour.
        return PALETTE[Math.max(0, index) % PALETTE.length];
    }

    public Stroke getStroke(Element element) {
        Object value = element.getClientProperty("chart.stroke");
        return value instanceof Stroke ? (Stroke) value : stroke;
    }

    public String getFormatedText(Element element, double value) {
        return valueFormat.format(value);
    }

    /**
     * The label of the value index from the x scale texts; null when there is none.
     */
    public String getXScaleText(int index) {
        if (xScaleTextList == null || index < 0 || index >= xScaleTextList.size()) {
            return null;
        }
        Object text = xScaleTextList.get(index);
        return text == null ? null : text.toString();
    }

    public Dimension getOrientedTextSize(int orientation, String text, Font font) {
        if (SVGWriter.isEmpty(text)) {
            return new Dimension(0, 0);
        }
        return SVGWriter.getOrientedTextSize(orientation, text, font);
    }

    public void setXScaleTextList(List xScaleTextList) {
        this.xScaleTextList = xScaleTextList;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setValueTextVisible(boolean valueTextVisible) {
        this.valueTextVisible = valueTextVisible;
    }

    public void setIndexRange(int startIndex, int endIndex, int valueSpanCount) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        // At least 1, so stepping through values by valueSpanCount always moves forward.
        this.valueSpanCount = Math.max(1, valueSpanCount);
    }
}
