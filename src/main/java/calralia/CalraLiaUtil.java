package calralia;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import calralia.base.util.FormatSupport;
import calralia.base.util.ImageResources;
import calralia.base.util.WindowHelper;

/**
 * Shared helpers: texts and images from the resources, drawing, error reporting, window and
 * text field set-up, image export, element moves and their animations, and the element attribute
 * lists read from XML.
 */
public final class CalraLiaUtil {
    private static ResourceBundle strings;

    private CalraLiaUtil() {
    }

    /**
     * The text for a key from the bundle resource/calralia(.properties); a missing key gives the
     * key itself.
     */
    public static String getString(String key) {
        try {
            // Loaded on first use and kept. A missing bundle also ends in the catch, so strings
            // stays null and each call retries the load.
            if (strings == null) {
                strings = ResourceBundle.getBundle("resource.calralia");
            }
            return strings.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    public static Integer valueOf(int i) {
        return Integer.valueOf(i);
    }

    /**
     * "true" in any case gives TRUE; anything else, null included, FALSE.
     */
    public static Boolean stringToBoolean(String s) {
        return Boolean.valueOf(s);
    }

    /**
     * Compares texts in the order of the default locale's collator; null comes first.
     */
    public static int compare(String s1, String s2) {
        if (s1 == null || s2 == null) {
            // Both null compare equal; otherwise the null one sorts first.
            return s1 == s2 ? 0 : (s1 == null ? -1 : 1);
        }
        return Collator.getInstance().compare(s1, s2);
    }

    /**
     * The text as one CDATA section for XML. A "]]>" inside is split across two sections, as
     * CDATA cannot hold it.
     */
    public static String wrapCDATA(String text) {
        // "a]]>b" becomes "<![CDATA[a]]]]><![CDATA[>b]]>": the first section ends with "]]" and
        // the second starts with ">". A null text throws NullPointerException.
        return "<![CDATA[" + text.replace("]]>", "]]]]><![CDATA[>") + "]]>";
    }

    /**
     * The class name after the package, e.g. "NetworkZoomInButton"; a nested class keeps its
     * "Outer$Inner" form.
     */
    public static String getClassNameWithoutPackage(Class c) {
        String name = c.getName();
        // lastIndexOf gives -1 in the default package, so the whole name is kept.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * A new instance by the no-argument constructor of the named class; on failure the error is
     * reported and null returned.
     */
    public static Object createNewInstance(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            handleError("Can't create an instance of '" + className + "'.", e);
            return null;
        }
    }

    /**
     * Reports an error on the standard error stream: the message, when given, then the stack
     * trace.
     */
    public static void handleError(String message, Throwable e) {
        if (message != null) {
            System.err.println(message);
        }
        if (e != null) {
            e.printStackTrace();
        }
    }

    public static Icon getIcon(String path) {
        return ImageResources.getIcon(path);
    }

    /**
     * The fully loaded image icon at a classpath resource path or URL; null when there is none.
     */
    public static ImageIcon getImageIcon(String path) {
        return ImageResources.getIcon(path);
    }

    public static Image getImage(String path) {
        ImageIcon icon = ImageResources.getIcon(path);
        return icon == null ? null : icon.getImage();
    }

    /**
     * The text's advance width and its height (ascent plus descent) in the font.
     */
    public static Dimension getTextSize(String text, Font font, Graphics2D g) {
        FontMetrics fm = g.getFontMetrics(font);
        // The height leaves out leading, so stacked lines need their own spacing.
        return new Dimension(fm.stringWidth(text), fm.getAscent() + fm.getDescent());
    }

    /**
     * Draws the text with its baseline starting at (x, y), turned by the angle in radians (-pi/2
     * reads bottom to top).
     */
    public static void drawString(String text, Graphics2D g, int x, int y, double angle) {
        // The old transform is restored so later drawing is neither moved nor rotated.
        AffineTransform old = g.getTransform();
        g.translate(x, y);
        g.rotate(angle);
        g.drawString(text, 0, 0);
        g.setTransform(old);
    }

    public static void drawDashLine(Graphics2D g, Point p1, Point p2, int width) {
        Stroke old = g.getStroke();
        // Keeps the dash pattern but takes the given width.
        g.setStroke(FormatSupport.deriveStroke(width, CalraLiaConst.DASHED_STROKE));
        g.drawLine(p1.x, p1.y, p2.x, p2.y);
        g.setStroke(old);
    }

    public static void drawDashShape(Graphics2D g, Shape shape) {
        Stroke old = g.getStroke();
        g.setStroke(CalraLiaConst.DASHED_STROKE);
        g.draw(shape);
        g.setStroke(old);
    }

    /**
     * The rectangle spanned by two corner points given in any order; null when a point is missing
     * (the overview's drag that has not started).
     */
    public static Rectangle getRectangle(Point p1, Point p2) {
        if (p1 == null || p2 == null) {
            return null;
        }
        // Absolute differences let a drag go up or left; equal points give an empty rectangle.
        return new Rectangle(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y), Math.abs(p1.x - p2.x), Math.abs(p1.y - p2.y));
    }

    /**
     * Places the window in the middle of its screen.
     */
    public static void centerWindow(Window window) {
        // Uses the bounds of the window's own screen, so on several screens it stays on that one.
        Rectangle screen = window.getGraphicsConfiguration().getBounds();
        // A window larger than the screen ends up left of or above the screen's origin.
        window.setLocation(screen.x + (screen.width - window.getWidth()) / 2,
                screen.y + (screen.height - window.getHeight()) / 2);
    }

    /**
     * Sets the alignment named "left", "center", "right", "leading" or "trailing" (any case); any
     * other name leaves the field as it is.
     */
    public static void setHorizontalAlignment(JTextField field, String alignment) {
        String[] names = {"left", "center", "right", "leading", "trailing"};
        int[] values = {SwingConstants.LEFT, SwingConstants.CENTER, SwingConstants.RIGHT, SwingConstants.LEADING,
                SwingConstants.TRAILING};
        for (int i = 0; i < names.length; i++) {
            // A null name matches nothing, so the field keeps its alignment.
            if (names[i].equalsIgnoreCase(alignment)) {
                field.setHorizontalAlignment(values[i]);
            }
        }
    }

    /**
     * Asks for a file with the chooser and writes a picture of the component into it, in the
     * format named by the chosen filter's description (png when that names no writable format).
     * The format's extension is added to a file name that lacks it. Returns whether a file was
     * written.
     */
    public static boolean exportImage(Component component, JFileChooser chooser) {
        // A cancelled or failed dialog writes nothing.
        if (chooser.showSaveDialog(WindowHelper.getWindow(component)) != JFileChooser.APPROVE_OPTION) {
            return false;
        }
        // The filter's description doubles as the ImageIO format name, so a filter described as
        // "jpg" writes JPEG.
        String format = chooser.getFileFilter() == null ? null : chooser.getFileFilter().getDescription();
        if (format == null || !FormatSupport.isSupportedExtension(format)) {
            format = "png";
        }
        File file = chooser.getSelectedFile();
        // Compared ignoring case, so "map.PNG" is kept as it is for png.
        if (!file.getName().toLowerCase().endsWith("." + format.toLowerCase())) {
            file = new File(file.getPath() + "." + format);
        }
        // At least 1 by 1, since BufferedImage rejects sizes of zero. The RGB image has no alpha,
        // so the background is filled first.
        BufferedImage image = new BufferedImage(Math.max(1, component.getWidth()), Math.max(1, component.getHeight()),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(component.getBackground());
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        component.paint(g);
        g.dispose();
        try {
            // ImageIO.write returns false when no writer handles the format.
            return ImageIO.write(image, format, file);
        } catch (Exception e) {
            handleError("Can't write the image '" + file + "'.", e);
            return false;
        }
    }

    /**
     * The nearest ancestor of the element that is a subnetwork, or null at the top level (and for
     * no element).
     */
    public static TSubNetwork getElementSubNetwork(Element element) {
        // Starts at the parent, so a subnetwork is never returned for itself.
        for (Element e = element == null ? null : element.getParent(); e != null; e = e.getParent()) {
            if (e instanceof TSubNetwork) {
                return (TSubNetwork) e;
            }
        }
        return null;
    }

    /**
     * The elements, in order, less those with an ancestor among them: moving an ancestor moves
     * them already.
     */
    public static List filterMovingElements(Iterator elements) {
        // Collected first: the iterator can be read only once, and the ancestor check needs all of
        // them in the set.
        List all = new ArrayList();
        while (elements.hasNext()) {
            all.add(elements.next());
        }
        Set set = new HashSet(all);
        List result = new ArrayList();
        for (int i = 0; i < all.size(); i++) {
            Element element = (Element) all.get(i);
            Element parent = element.getParent();
            // Climbs until it meets a listed ancestor or the top; only reaching the top keeps the
            // element. Listing a subnetwork and its child keeps just the subnetwork.
            while (parent != null && !set.contains(parent)) {
                parent = parent.getParent();
            }
            if (parent == null) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * Moves the elements that the filter (if any) finds movable by the offset, each once.
     */
    public static void moveElements(Iterator elements, MovableFilter filter, double xOffset, double yOffset) {
        List list = movingElements(elements, filter);
        for (int i = 0; i < list.size(); i++) {
            Element element = (Element) list.get(i);
            // setCenterLocation rounds each move, so repeated offsets below half a pixel never
            // move the element.
            Point p = element.getCenterLocation();
            element.setCenterLocation(p.getX() + xOffset, p.getY() + yOffset);
        }
    }

    private static List movingElements(Iterator elements, MovableFilter filter) {
        List list = new ArrayList();
        while (elements.hasNext()) {
            Element element = (Element) elements.next();
            if (filter == null || filter.isMovable(element)) {
                list.add(element);
            }
        }
        // The filter runs first, so a child whose parent the filter rejects is kept and moved on
        // its own.
        return filterMovingElements(list.iterator());
    }

    /**
     * Moves the movable elements by the offset in steps (10 when not positive) on the event
     * thread, sleep milliseconds apart (20 when not positive), then runs the runnable if any.
     */
    public static void animateMove(Iterator elements, MovableFilter filter, final double xOffset,
            final double yOffset, final Runnable runnable, int steps, int sleep) {
        final List list = movingElements(elements, filter);
        // Each tick sets a position from these start centres instead of adding to the last one, so
        // rounding does not build up.
        final Point[] starts = new Point[list.size()];
        for (int i = 0; i < starts.length; i++) {
            starts[i] = ((Element) list.get(i)).getCenterLocation();
        }
        animate(steps, sleep, new StepAction() {
            void step(double done) {
                for (int i = 0; i < starts.length; i++) {
                    ((Element) list.get(i)).setCenterLocation(starts[i].getX() + xOffset * done,
                            starts[i].getY() + yOffset * done);
                }
            }

            void end() {
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * Fades the elements out through their "render.alpha" in steps (10 when not positive), sleep
     * milliseconds apart (20 when not positive), then removes them from the box, gives them back
     * their own alpha (so an undo shows them again) and runs the runnable if any.
     */
    public static void animateDelete(final TDataBox box, final List elements, final Runnable runnable, int steps,
            int sleep) {
        final float[] alphas = new float[elements.size()];
        final Object[] own = new Object[alphas.length];
        for (int i = 0; i < alphas.length; i++) {
            // Keeps the alpha to fade from and the raw client property, possibly null, to put back
            // afterwards.
            alphas[i] = ((Element) elements.get(i)).getRenderAlpha();
            own[i] = ((Element) elements.get(i)).getClientProperty("render.alpha");
        }
        animate(steps, sleep, new StepAction() {
            void step(double done) {
                for (int i = 0; i < alphas.length; i++) {
                    ((Element) elements.get(i)).putClientProperty("render.alpha", new Float(alphas[i] * (1 - done)));
                }
            }

            void end() {
                for (int i = 0; i < alphas.length; i++) {
                    Element element = (Element) elements.get(i);
                    // Removal waits until the last tick; until then the elements stay in the box,
                    // fading.
                    box.removeElement(element);
                    element.putClientProperty("render.alpha", own[i]);
                }
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    /** One animation: step(fraction done) on each tick, then end(). */
    private abstract static class StepAction {
        abstract void step(double done);

        abstract void end();
    }

    private static void animate(int steps, int sleep, final StepAction action) {
        final int count = steps > 0 ? steps : 10;
        // A Swing Timer ticks on the event thread; this call returns at once and the animation
        // runs afterwards.
        final Timer timer = new Timer(sleep > 0 ? sleep : 20, null);
        timer.addActionListener(new ActionListener() {
            int step = 0;

            public void actionPerformed(ActionEvent e) {
                // With 10 steps the fractions are 0.1, 0.2 and so on up to 1.0, so the last tick
                // lands exactly on the target.
                step++;
                action.step((double) step / count);
                // Stopped before end() so that end() runs once.
                if (step >= count) {
                    timer.stop();
                    action.end();
                }
            }
        });
        timer.start();
    }

    /**
     * Reads an element attribute list from XML of the form
     * <pre>
     * &lt;attributes&gt;
     *   &lt;attribute propertyName="name" categoryName="basic" editable="false"/&gt;
     *   &lt;attribute clientPropertyKey="border.color" javaClass="java.awt.Color" displayName="Border"/&gt;
     * &lt;/attributes&gt;
     * </pre>
     * Each XML attribute sets the ElementAttribute property of its name (text, true/false, or a
     * class name for javaClass). A bean property without javaClass takes the type of its getter in
     * the element class. A stream that cannot be read, an unknown XML attribute or an unknown class
     * is reported and gives null.
     */
    public static List createElementAttributes(Class elementClass, InputStream in) {
        try {
            PropertyDescriptor[] fields = Introspector.getBeanInfo(ElementAttribute.class).getPropertyDescriptors();
            PropertyDescriptor[] beans = Introspector.getBeanInfo(elementClass).getPropertyDescriptors();
            // Takes every "attribute" element in the document, whatever the root is.
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("attribute");
            List result = new ArrayList();
            for (int i = 0; i < nodes.getLength(); i++) {
                ElementAttribute attribute = new ElementAttribute();
                NamedNodeMap xml = nodes.item(i).getAttributes();
                for (int j = 0; j < xml.getLength(); j++) {
                    Node node = xml.item(j);
                    PropertyDescriptor field = find(fields, node.getNodeName());
                    // A read-only property counts as unknown too.
                    if (field == null || field.getWriteMethod() == null) {
                        throw new IllegalArgumentException("unknown attribute '" + node.getNodeName() + "'");
                    }
                    Class type = field.getPropertyType();
                    String text = node.getNodeValue();
                    // Only boolean and Class are converted; any other property type gets the raw
                    // text, and a setter that does not take text makes invoke throw.
                    Object value = type == boolean.class ? Boolean.valueOf(text)
                            : type == Class.class ? Class.forName(text) : (Object) text;
                    field.getWriteMethod().invoke(attribute, new Object[] {value});
                }
                // Only bean properties get a type here; a client property has no getter to read
                // one from. An unknown property name leaves javaClass null.
                if (attribute.getJavaClass() == null && attribute.getClientPropertyKey() == null) {
                    PropertyDescriptor bean = find(beans, attribute.getPropertyName());
                    if (bean != null) {
                        attribute.setJavaClass(bean.getPropertyType());
                    }
                }
                result.add(attribute);
            }
            return result;
        } catch (Exception e) {
            handleError("Can't read the attributes of " + elementClass.getName() + ".", e);
            return null;
        }
    }

    private static PropertyDescriptor find(PropertyDescriptor[] descriptors, String name) {
        for (int i = 0; i < descriptors.length; i++) {
            // Returns the first match; a null name matches nothing.
            if (descriptors[i].getName().equals(name)) {
                return descriptors[i];
            }
        }
        return null;
    }
}
