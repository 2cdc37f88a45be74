/*
 * Checks that SVGLineChart draws each node's value list as a line in that node's colour. The
 * pieces() helper parses the SVG and counts the path elements filled with one colour. The tests
 * cover inflexion markers and how a null value breaks a line.
 */
package calralia.web.svg.chart;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import calralia.Node;
import calralia.TDataBox;
import calralia.web.svg.network.SVGContext;

public class SVGLineChartTest {

    /**
     * Puts the values and colour on a new node under the client property keys "chart.values" and
     * "chart.color", and adds it to the box.
     */
    private static Node series(TDataBox box, Color color, Double[] values) {
        Node node = new Node();
        node.putClientProperty("chart.values", Arrays.asList(values));
        node.putClientProperty("chart.color", color);
        box.addElement(node);
        return node;
    }

    /**
     * The number of painted pieces (paths) filled with the colour.
     */
    private static int pieces(String svg, String color) throws Exception {
        // A path counts only when its fill attribute equals the hex text exactly, for example
        // "#ff0000" for Color.RED.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(svg.getBytes("UTF-8")));
        NodeList paths = doc.getElementsByTagName("path");
        int count = 0;
        for (int i = 0; i < paths.getLength(); i++) {
            if (color.equals(((org.w3c.dom.Element) paths.item(i)).getAttribute("fill"))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void eachSeriesIsDrawnAsALineThroughItsValuesInItsColour() throws Exception {
        TDataBox box = new TDataBox();
        series(box, Color.RED, new Double[] { new Double(1), new Double(3), new Double(2) });
        series(box, Color.BLUE, new Double[] { new Double(-1), new Double(0), new Double(4), new Double(5) });
        SVGLineChart chart = new SVGLineChart(box, "Load", Color.WHITE);
        chart.setInflexionVisible(false);
        String svg = chart.toSVG(new SVGContext());
        // With inflexion markers off, there is one piece per segment: 3 red values give 2 pieces,
        // and 4 blue values give 3.
        assertEquals(2, pieces(svg, "#ff0000"));
        assertEquals(3, pieces(svg, "#0000ff"));
        chart.setInflexionVisible(true);
        svg = chart.toSVG(new SVGContext());
        // The markers add one piece per value, so red has 2 segments plus 3 markers, which is 5.
        assertEquals(2 + 3, pieces(svg, "#ff0000"));
    }

    @Test
    public void aMissingValueBreaksTheLineOnlyWhenInterrupted() throws Exception {
        TDataBox box = new TDataBox();
        series(box, Color.RED, new Double[] { new Double(1), null, new Double(3) });
        SVGLineChart chart = new SVGLineChart(box);
        chart.setInflexionVisible(false);
        chart.setInterruptedWhenNullValue(false);
        // Not interrupted, the null is skipped and 1 joins 3 in one piece. Interrupted, both
        // segments touch the null, so nothing red is drawn.
        assertEquals(1, pieces(chart.toSVG(new SVGContext()), "#ff0000"));
        chart.setInterruptedWhenNullValue(true);
        assertEquals(0, pieces(chart.toSVG(new SVGContext()), "#ff0000"));
    }
}
