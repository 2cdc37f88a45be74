/*
 * Renders a line chart as SVG markup appended to a StringBuffer, with its display settings read
 * from TUIManager keys when the chart is built. paintContent sizes equal-width columns from the
 * first published element's proportion list. It then walks every element across those columns,
 * drawing connected segments, vertical bars or filled areas. Scale lines and scale text are drawn
 * only during the first element's pass. Each element's markers and value labels are painted after
 * all of its segments. The startX and endX fields hold the x range of the last paint so callers
 * can read it back.
 */
package calralia.web.svg.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

import calralia.Element;
import calralia.TDataBox;
import calralia.TUIManager;
import calralia.base.internal.svg.SVGWriter;
import calralia.web.svg.network.SVGContext;

public class SVGLineChart extends AbstractSVGScaleChart {

	/**
	 * When true, a null value clears the previous point so the line breaks there; when false, the
	 * next non-null value is joined straight to the last one.
	 */
	private boolean interruptedWhenNullValue = TUIManager.getBoolean("tchart.interrupted.when.null.value");

	private boolean xScaleLineVisible = TUIManager.getBoolean("tchart.xscale.line.visible");
	private boolean inflexionVisible = TUIManager.getBoolean("tchart.inflexion.visible");
	private Color xScaleLineColor = TUIManager.getColor("tchart.xscale.line.color");
	private String xScaleLineStroke = TUIManager.getString("tchart.xscale.line.stroke");
	private int inflexionStyle = TUIManager.getInt("tchart.inflexion.style");
	private int lineType = TUIManager.getInt("tchart.line.type");

	/**
	 * Pixel x of the first and last plotted column, reset at the start of each paint and left at 0
	 * when nothing is drawn.
	 */
	private double startX = 0, endX = 0;

	public SVGLineChart() {
		this(new TDataBox());
	}

	public SVGLineChart(TDataBox dataBox) {
		super(dataBox, null, null);
		init();
	}

	public SVGLineChart(TDataBox dataBox, String title, Color backgroundColor) {
		super(dataBox, title, backgroundColor, null);
		init();
	}

	public SVGLineChart(TDataBox dataBox, String title, Color backgroundColor, Color foregroundColor) {
		super(dataBox, title, backgroundColor, foregroundColor);
		init();
	}

	/**
	 * Every constructor calls this after the super constructor, so value text starts hidden and no
	 * shadow offset shifts the plot.
	 */
	protected void init() {
		valueTextVisible = false;
		shadowOffset = 0;
	}

	public void setXScaleLineVisible(boolean scaleLineVisible) {
		this.xScaleLineVisible = scaleLineVisible;
	}

	public boolean isInflexionVisible() {
		return inflexionVisible;
	}

	public void setInflexionVisible(boolean inflexionVisible) {
		this.inflexionVisible = inflexionVisible;
	}

	@Override
	protected void calculate() {
		calculateValuesProportionsOfRange(true, -1);
	}

	public String getXScaleLineStroke() {
		return xScaleLineStroke;
	}

	public void setXScaleLineStroke(String xScaleLineStroke) {
		this.xScaleLineStroke = xScaleLineStroke;
	}

	public Color getXScaleLineColor() {
		return xScaleLineColor;
	}

	public void setXScaleLineColor(Color scaleLineColor) {
		this.xScaleLineColor = scaleLineColor;
	}

	public int getLineType() {
		return lineType;
	}

	public void setLineType(int lineType) {
		this.lineType = lineType;
	}

	/**
	 * A per-element Integer client property overrides the chart-wide style; any other type in that
	 * property is ignored.
	 */
	public int getInflexionStyle(Element element) {
		Object obj = element.getClientProperty("chart.inflexion.style");
		if (obj instanceof Integer) {
			return ((Integer) obj).intValue();
		}
		return inflexionStyle;
	}

	/**
	 * The marker grows with the element's line width, for example width 2 gives radius 3 and a 7x7
	 * box centred on the point; a stroke that is not a BasicStroke keeps radius 2, a 5x5 box.
	 */
	protected Rectangle getInflexionBounds(Element element, Point point) {
		Stroke stroke = getStroke(element);
		int radius = 2;
		if (stroke instanceof BasicStroke) {
			radius = (int) ((BasicStroke) stroke).getLineWidth() + 1;
		}
		Rectangle bounds = new Rectangle(point.x - radius, point.y - radius, radius * 2 + 1, radius * 2 + 1);
		// the diamond style (2) uses even sizes so its corners fall on whole pixels
		if (getInflexionStyle(element) == 2) {
			if (bounds.width % 2 == 1) {
				bounds.width++;
			}
			if (bounds.height % 2 == 1) {
				bounds.height++;
			}
		}
		return bounds;
	}

	public boolean isInterruptedWhenNullValue() {
		return interruptedWhenNullValue;
	}

	public void setInterruptedWhenNullValue(boolean interruptedWhenNullValue) {
		this.interruptedWhenNullValue = interruptedWhenNullValue;
	}

	public int getXScaleTextSpanCount() {
		return xScaleTextSpanCount;
	}

	public void setXScaleTextSpanCount(int scaleTextSpanCount) {
		this.xScaleTextSpanCount = scaleTextSpanCount;
	}

	/**
	 * Reserves room below the axis for the tallest oriented scale label plus textGap, or nothing
	 * when labels are hidden or absent.
	 */
	@Override
	protected int getXAxisExtraGap() {
		int extra = 0;
		if (xScaleTextVisible && xScaleTextList != null) {
			int c = xScaleTextList.size();
			for (int i = 0; i < c; i++) {
				String text = getXScaleText(i);
				int h = getOrientedTextSize(xScaleTextOrientation, text, xScaleTextFont).height;
				if (h > extra) {
					extra = h;
				}
			}
		}
		if (extra > 0) {
			extra += textGap;
		}
		return extra;
	}

	@Override
	protected void paintContent(SVGContext context, StringBuffer out, int chartWidth, int chartHeight, int maxTextWidth, int xAxisExtra, int xAxisWidth, int yAxisHeight, int baseLine, double everyPixel, double everyValue) {
		startX = 0;
		endX = 0;
		if (publishedElements.size() <= 0) {
			return;
		}
		if (proportions == null) {
			return;
		}
		// The column count comes only from the first published element's proportion list, trimmed
		// to the startIndex..endIndex window.
		Element element = (Element) publishedElements.get(0);
		List values = (List) proportions.get(element);
		if (values == null) {
			return;
		}
		int c = values.size();
		if (endIndex < c) {
			c = endIndex;
		}
		if (startIndex != 0) {
			c = c - startIndex;
		}
		// Rounds the count up over valueSpanCount; for example 10 values with span 3 give (9/3)+1
		// = 4 columns, for indices 0, 3, 6 and 9.
		c = ((c - 1) / valueSpanCount) + 1;
		if (c <= 0) {
			return;
		}

		// Pixel y for the min value, used as the foot of vertical bars and of filled areas.
		double minY = baseLine + min / everyValue * everyPixel;
		// This local width hides the xGap field used for startX below. Points sit at column
		// centres, so 400 pixels over 4 columns gives 100-pixel columns with the first point 50
		// pixels in.
		double xGap = (double) xAxisWidth / (double) c;
		// Keeps the x position advancing when the axis has no width.
		if (xGap == 0) {
			xGap = 0.1;
		}
		startX = this.xGap + shadowOffset + maxTextWidth + xGap / 2;
		int vc = values.size();
		if (endIndex < vc) {
			vc = endIndex;
		}

		double _startX;
		for (int i = 0; i < publishedElements.size(); i++) {
			element = (Element) publishedElements.get(i);
			_startX = startX;
			List pointsList = new ArrayList();
			List valueTextList = new ArrayList();
			values = (List) proportions.get(element);
			Point lastPoint = null;
			Stroke stroke = getStroke(element);
			// Only every valueSpanCount-th value is plotted, and each plotted value moves _startX
			// on by one column.
			for (int j = startIndex; j < vc; j = j + valueSpanCount) {
				boolean flag = true;
				// With a text span set, scale lines and labels appear only where the raw index
				// offset from startIndex is a multiple of it; for example span 2 marks indices 0,
				// 2 and 4 when every value is plotted.
				if (xScaleTextSpanCount > 0) {
					if ((j - startIndex) % xScaleTextSpanCount != 0) {
						flag = false;
					}
				}
				if (flag) {
					// Restricted to the first element so shared scale lines and labels are not
					// repeated for every series.
					if (i == 0 && xScaleLineVisible) {
						SVGWriter.drawLine(context, out, (int) _startX, yGap, 
											  (int) _startX, chartHeight - yGap - xAxisExtra - shadowOffset, TUIManager.getStrokeByType(xScaleLineStroke), xScaleLineColor);
					}
					if (i == 0 && xScaleTextVisible) {
						SVGWriter.drawText(context, out, getXScaleText(j), xScaleTextColor, xScaleTextFont, (int) _startX,
													chartHeight - yGap - xAxisExtra, xScaleTextOrientation, SwingConstants.BOTTOM);
					}
				}

				Double value = (Double) values.get(j);
				if (value != null) {
					// The proportion scales the valid height upward from baseLine, and SVG y grows
					// downward, hence the subtraction.
					double valueY = baseLine - value.doubleValue() * toValidHeight(yAxisHeight);
					Point currentPoint = new Point((int) _startX, (int) valueY);
					Shape shape = null;
					// line type 3: a vertical bar from the point down to the zero line
					if (lineType == 3) {
						Line2D line = new Line2D.Double(currentPoint.x, currentPoint.y, currentPoint.x, minY);
						shape = stroke.createStrokedShape(line);
						Color color = getColor(element);
						SVGWriter.paintShape(context, out, shape, color, null, stroke, 1.0f);
					} else {
						// The first point, or the first point after an interruption, has no
						// segment leading into it.
						if (lastPoint != null) {
							Line2D line = new Line2D.Double(lastPoint, currentPoint);
							shape = stroke.createStrokedShape(line);
							Color color = getColor(element);
							SVGWriter.fillShape(context, out, shape, color);
							
							// line type 2: also fills the area under the segment
							if (lineType == 2) {
								
								Color area_color = getAreaColor(element);
								GeneralPath area_shape = new GeneralPath();
								area_shape.moveTo(lastPoint.x, ((int) minY));								
								area_shape.lineTo(lastPoint.x, lastPoint.y);
								area_shape.lineTo(currentPoint.x, currentPoint.y);
								area_shape.lineTo(currentPoint.x, ((int) minY));
								area_shape.closePath();
								SVGWriter.fillShape(context, out, area_shape, area_color);
							}
						}
					}
					// Points and label texts are buffered so markers and labels are drawn over
					// every segment of this element; label text uses the raw value, not its
					// proportion.
					pointsList.add(currentPoint);
					double v = ((Double) getValues(element).get(j)).doubleValue();
					if (valueTextVisible) {
						valueTextList.add(getFormatedText(element, v));
					}
					lastPoint = currentPoint;
				} else if (interruptedWhenNullValue) {
					lastPoint = null;
				}
				_startX = _startX + xGap;
			}
			// Each element overwrites endX, so after the loop it holds the last element's final
			// column position.
			endX = _startX - xGap;
			int count = pointsList.size();
			for (int j = 0; j < count; j++) {
				Point point = (Point) pointsList.get(j);
				if (inflexionVisible) {
					paintInflexion(context, out, element, point);
				}
				if (valueTextVisible) {
					String value = (String) valueTextList.get(j);
					out.append(SVGWriter.createText(context, value, valueTextColor, valueTextFont,
																		 new Point(point.x + textGap + 1, point.y), false, null));
				}
			}
		}
	}

	/**
	 * Same colour as the element's line at alpha 128, so the filled area is half transparent over
	 * what lies beneath.
	 */
	public Color getAreaColor(Element element) {
		Color c = getColor(element);		
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), 128);		
	}

	/**
	 * Styles 1 to 4 draw a circle, diamond, square or triangle inside the bounds from
	 * getInflexionBounds; any other style draws nothing.
	 */
	protected void paintInflexion(SVGContext context, StringBuffer out, Element element, Point point) {
		int style = getInflexionStyle(element);
		Rectangle bounds = getInflexionBounds(element, point);
		Shape shape = null;
		// styles: 1 circle, 2 diamond, 3 square, 4 triangle
		if (style == 1) {
			shape = new Ellipse2D.Float(bounds.x, bounds.y, bounds.width, bounds.height);
		} else if (style == 2) {
			// The diamond box is shifted up and left by one pixel before its four edge midpoints
			// are joined.
			bounds.x = bounds.x - 1;
			bounds.y = bounds.y - 1;
			GeneralPath polygon = new GeneralPath();
			polygon.moveTo(bounds.x + bounds.width / 2, bounds.y);
			polygon.lineTo(bounds.x, bounds.y + bounds.height / 2);
			polygon.lineTo(bounds.x + bounds.width / 2, bounds.y + bounds.height);
			polygon.lineTo(bounds.x + bounds.width, bounds.y + bounds.height / 2);
			polygon.closePath();
			shape = polygon;
		} else if (style == 3) {
			shape = bounds;
		} else if (style == 4) {
			// The triangle's apex sits at the top centre of the box and its base runs along the
			// bottom edge.
			bounds.x = bounds.x - 1;
			bounds.y = bounds.y - 1;
			GeneralPath polygon = new GeneralPath();
			polygon.moveTo(bounds.x + bounds.width / 2, bounds.y);
			polygon.lineTo(bounds.x, bounds.y + bounds.height);
			polygon.lineTo(bounds.x + bounds.width, bounds.y + bounds.height);
			polygon.closePath();
			shape = polygon;
		}
		if (shape != null) {
			SVGWriter.paintShape(context, out, shape, getColor(element), null, stroke, 1.0f);
		}
	}

	/**
	 * Holds a useful value only after paintContent has run, and it is 0 if that paint drew no
	 * columns.
	 */
	public double getEndX() {
		return endX;
	}

	public void setEndX(double xend) {
		this.endX = xend;
	}

	public double getStartX() {
		return startX;
	}

	public void setStartX(double xstart) {
		this.startX = xstart;
	}

	public int getInflexionStyle() {
		return inflexionStyle;
	}

	public void setInflexionStyle(int inflexionStyle) {
		this.inflexionStyle = inflexionStyle;
	}

	public boolean isXScaleLineVisible() {
		return xScaleLineVisible;
	}
}
