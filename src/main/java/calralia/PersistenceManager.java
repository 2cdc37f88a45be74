package calralia;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.ExceptionListener;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.Statement;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import calralia.base.enumerate.PersistenceDelegates;

/**
 * Writes a TDataBox as XML through java.beans.XMLEncoder and reads it back. The file holds a format
 * mark, the layers of the box other than the default one, the elements (kind, ID when asked, name,
 * location and size, parent, link ends, a group's expand state, the points of shape nodes and
 * shape links, a poly line's segments, layer ID, image and icon URLs, tool tip, visibility and
 * client properties) from the bottom of the paint order up, and the
 * alarms of each element when asked.
 */
public class PersistenceManager {
    /**
     * The plain bean delegate, for classes that PersistenceDelegates.registerDefault takes back
     * from a special one.
     */
    public static final PersistenceDelegate DEFAULT_DElEGATE = new DefaultPersistenceDelegate();

    static final String FORMAT = "calralia.TDataBox";

    private PersistenceManager() {
    }

    public static void output(TDataBox box, OutputStream out, DataBoxOutputSetting setting) throws IOException {
        VisibleFilter filter = setting.getElementFilter();
        List elements = new ArrayList();
        for (int i = box.size() - 1; i >= 0; i--) {
            Element element = (Element) box.getLayers().get(i);
            if (filter == null || filter.isVisible(element)) {
                elements.add(element);
            }
        }
        Map alarms = new HashMap();
        // Alarms are collected only when the alarm state is asked for. Elements without alarms get
        // no entry.
        for (int i = 0; setting.isWithAlarmState() && i < elements.size(); i++) {
            Collection list = box.getAlarmModel().getAlarmsByElement((Element) elements.get(i));
            if (!list.isEmpty()) {
                alarms.put(elements.get(i), new ArrayList(list));
            }
        }
        List layers = new ArrayList();
        LayerModel layerModel = box.getLayerModel();
        for (int i = 0; i < layerModel.size(); i++) {
            // The reading model always has its own default layer.
            if (layerModel.getLayerByIndex(i) != layerModel.getDefaultLayer()) {
                layers.add(layerModel.getLayerByIndex(i));
            }
        }
        XMLEncoder encoder = new XMLEncoder(out);
        Failure failure = new Failure();
        encoder.setExceptionListener(failure);
        // This set decides which parents and link ends are written. Those outside it are left out.
        PersistenceDelegate elementDelegate = new ElementDelegate(new HashSet(elements), setting.isWithElementId());
        for (int i = 0; i < elements.size(); i++) {
            // Registered for each concrete class, so every written element uses this delegate.
            encoder.setPersistenceDelegate(elements.get(i).getClass(), elementDelegate);
        }
        // Rebuilt through the constructor that takes these three properties, in this order.
        encoder.setPersistenceDelegate(Alarm.class, new DefaultPersistenceDelegate(new String[] {"alarmID", "elementID", "alarmSeverity"}));
        // Severities are read back through getByName instead of being constructed.
        encoder.setPersistenceDelegate(AlarmSeverity.class, new PersistenceDelegate() {
            protected Expression instantiate(Object old, Encoder out) {
                return new Expression(old, AlarmSeverity.class, "getByName", new Object[] {((AlarmSeverity) old).getName()});
            }
        });
        // Applied after the delegates above, so it replaces them for any class it also registers.
        PersistenceDelegates.getInstance().applyTo(encoder);
        // parse reads the four objects in this order: mark, layers, elements, alarms.
        encoder.writeObject(FORMAT);
        encoder.writeObject(layers);
        encoder.writeObject(elements);
        encoder.writeObject(alarms);
        // close flushes the XML. Errors met while writing only reach the listener, and check
        // throws them afterwards.
        encoder.close();
        failure.check();
    }

    /**
     * Adds what the stream holds to the box: missing layers, the elements (top-level ones under
     * the given parent when it is not null) and their alarms (an alarm ID already in the model is
     * kept). A stream that is not a data box, or whose element IDs are already in the box, is
     * refused before anything is added. Returns the elements read.
     */
    public static List parse(TDataBox box, InputStream in, TSubNetwork parent) throws IOException {
        Failure failure = new Failure();
        // The decoder reports errors to this listener instead of throwing them.
        XMLDecoder decoder = new XMLDecoder(in, null, failure, PersistenceManager.class.getClassLoader());
        List layers;
        List elements;
        Map alarms;
        try {
            // A stream with fewer objects or wrong types throws a RuntimeException, which is
            // turned into an IOException below.
            if (!FORMAT.equals(decoder.readObject())) {
                throw new IOException("Not a data box file");
            }
            layers = (List) decoder.readObject();
            elements = (List) decoder.readObject();
            alarms = (Map) decoder.readObject();
        } catch (RuntimeException e) {
            throw (IOException) new IOException("Not a data box file").initCause(e);
        } finally {
            decoder.close();
        }
        failure.check();
        // Every ID is checked before any layer or element is added.
        for (int i = 0; i < elements.size(); i++) {
            Object id = ((Element) elements.get(i)).getID();
            AbstractElement.reserveID(id);
            if (box.containsByID(id)) {
                throw new IllegalArgumentException("Element ID already in the box: " + id);
            }
        }
        // Layers come first, so the elements' layer IDs name existing layers when the elements are
        // added.
        for (int i = 0; i < layers.size(); i++) {
            Layer layer = (Layer) layers.get(i);
            if (box.getLayerModel().getLayerByID(layer.getID()) == null) {
                box.getLayerModel().addLayer(layer);
            }
        }
        box.startBatch();
        try {
            // Parents are set before any element joins the box.
            for (int i = 0; i < elements.size(); i++) {
                Element element = (Element) elements.get(i);
                // An element whose parent was not written is read without one. Only such elements
                // go under the given parent.
                if (element.getParent() == null && parent != null) {
                    element.setParent(parent);
                }
            }
            for (int i = 0; i < elements.size(); i++) {
                box.addElement((Element) elements.get(i));
            }
        } finally {
            // The batch ends even when adding an element fails.
            box.endBatch();
        }
        for (Iterator it = alarms.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            List list = (List) entry.getValue();
            for (int i = 0; i < list.size(); i++) {
                Alarm alarm = (Alarm) list.get(i);
                // Elements written without IDs get new IDs when read, so each alarm takes the ID
                // of its element as it is now.
                alarm.setElementID(((Element) entry.getKey()).getID());
                // When the alarm ID already exists, the alarm in the model stays and this one is
                // dropped.
                if (box.getAlarmModel().getAlarmByID(alarm.getAlarmID()) == null) {
                    box.getAlarmModel().addAlarm(alarm);
                }
            }
        }
        return elements;
    }

    /**
     * Keeps the first exception the encoder or decoder reports.
     */
    private static class Failure implements ExceptionListener {
        private Exception exception;

        public void exceptionThrown(Exception e) {
            // Only the first exception is kept. Later ones are dropped.
            if (exception == null) {
                exception = e;
            }
        }

        void check() throws IOException {
            if (exception != null) {
                throw (IOException) new IOException("Data box XML failed: " + exception).initCause(exception);
            }
        }
    }

    /**
     * Writes an element as its constructor (with the ID when asked) and the statements that
     * restore its state; parents and link ends are written only when they are written too.
     */
    private static class ElementDelegate extends PersistenceDelegate {
        private Set written;
        private boolean withID;

        ElementDelegate(Set written, boolean withID) {
            this.written = written;
            this.withID = withID;
        }

        protected Expression instantiate(Object old, Encoder out) {
            // Without the ID the no-argument constructor is used, so written classes need both
            // constructors.
            Object[] args = withID ? new Object[] {((Element) old).getID()} : new Object[0];
            return new Expression(old, old.getClass(), "new", args);
        }

        protected void initialize(Class type, Object old, Object newInstance, Encoder out) {
            Element e = (Element) old;
            if (e.getName() != null) {
                write(out, e, "setName", new Object[] {e.getName()});
            }
            // Written only for classes with a public setLocation(int, int). The same rule applies
            // to setSize.
            if (has(type, "setLocation")) {
                write(out, e, "setLocation", new Object[] {new Integer(e.getX()), new Integer(e.getY())});
            }
            if (has(type, "setSize")) {
                write(out, e, "setSize", new Object[] {new Integer(e.getWidth()), new Integer(e.getHeight())});
            }
            if (written.contains(e.getParent())) {
                write(out, e, "setParent", new Object[] {e.getParent()});
            }
            if (e instanceof Link) {
                Link link = (Link) e;
                if (written.contains(link.getFrom())) {
                    write(out, e, "setFrom", new Object[] {link.getFrom()});
                }
                if (written.contains(link.getTo())) {
                    write(out, e, "setTo", new Object[] {link.getTo()});
                }
            }
            if (e instanceof Group) {
                write(out, e, "setExpand", new Object[] {Boolean.valueOf(((Group) e).isExpand())});
            } else if (e instanceof ShapeNode) {
                write(out, e, "setPoints", new Object[] {((ShapeNode) e).getPoints()});
            } else if (e instanceof ShapeLink) {
                write(out, e, "setPoints", new Object[] {((ShapeLink) e).getPoints()});
            }
            // A separate if, so an element can get both points and segments.
            if (e instanceof PolyLine) {
                write(out, e, "setSegments", new Object[] {((PolyLine) e).getSegments()});
            }
            if (e.getLayerID() != null) {
                write(out, e, "setLayerID", new Object[] {e.getLayerID()});
            }
            AbstractElement element = (AbstractElement) e;
            if (element.getImage() != null) {
                write(out, e, "setImage", new Object[] {element.getImage()});
            }
            if (element.getIcon() != null) {
                write(out, e, "setIcon", new Object[] {element.getIcon()});
            }
            if (e.getToolTipText() != null) {
                write(out, e, "setToolTipText", new Object[] {e.getToolTipText()});
            }
            // Only hidden elements write this. Others keep the visibility a new element has.
            if (!e.isVisible()) {
                write(out, e, "setVisible", new Object[] {Boolean.FALSE});
            }
            // One statement per client property, in hash order.
            Map properties = new HashMap(element.getClientProperties());
            for (Iterator it = properties.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                write(out, e, "putClientProperty", new Object[] {entry.getKey(), entry.getValue()});
            }
        }

        private static void write(Encoder out, Object target, String method, Object[] args) {
            out.writeStatement(new Statement(target, method, args));
        }

        /**
         * True when the class has the public method with two int parameters.
         */
        private static boolean has(Class type, String method) {
            // getMethod finds public methods only, inherited ones included.
            try {
                type.getMethod(method, new Class[] {Integer.TYPE, Integer.TYPE});
                return true;
            } catch (NoSuchMethodException e) {
                return false;
            }
        }
    }
}
