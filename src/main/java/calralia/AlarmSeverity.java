package calralia;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A perceived alarm severity: name, nick name, display name, colour and a value that orders the
 * severities (higher is more severe). The registered severities form one static set, iterated from
 * the most severe; registering one or changing a colour notifies the change listeners.
 */
public class AlarmSeverity implements Comparable {
    /**
     * Declared before the constants: static fields initialize in text order, so register needs
     * these lists already built.
     */
    private static final List severities = new ArrayList();
    private static final List listeners = new ArrayList();

    /**
     * Values 500 down to 100 order the built-in set; a custom severity takes its place by value.
     */
    public static final AlarmSeverity CRITICAL = register(new AlarmSeverity("Critical", "C", "Critical", 500, new Color(255, 0, 0)));
    public static final AlarmSeverity MAJOR = register(new AlarmSeverity("Major", "M", "Major", 400, new Color(255, 128, 0)));
    public static final AlarmSeverity MINOR = register(new AlarmSeverity("Minor", "m", "Minor", 300, new Color(255, 255, 0)));
    public static final AlarmSeverity WARNING = register(new AlarmSeverity("Warning", "W", "Warning", 200, new Color(0, 255, 255)));
    public static final AlarmSeverity INDETERMINATE = register(new AlarmSeverity("Indeterminate", "I", "Indeterminate", 100, new Color(192, 0, 255)));

    private String name;
    private String nickName;
    private String displayName;
    private int value;
    private Color color;

    public AlarmSeverity(String name, String nickName, String displayName, int value, Color color) {
        this.name = name;
        this.nickName = nickName;
        this.displayName = displayName;
        this.value = value;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        // Fires even when the colour is the same.
        this.color = color;
        fireChange();
    }

    public String toString() {
        return displayName;
    }

    /**
     * Orders by value, so a severity column sorts from the least to the most severe.
     */
    public int compareTo(Object o) {
        // Critical against Major gives 500 - 400 = 100, positive, so Critical sorts after Major.
        return value - ((AlarmSeverity) o).value;
    }

    /**
     * Adds a severity to the set, before the first one with a lower value; a name already
     * registered is refused.
     */
    public static AlarmSeverity register(AlarmSeverity severity) {
        if (getByName(severity.getName()) != null) {
            throw new IllegalArgumentException("Alarm severity already registered: " + severity.getName());
        }
        int i = 0;
        // >= puts a new severity after existing ones of equal value: a value of 300 lands after
        // Minor and before Warning.
        while (i < severities.size() && ((AlarmSeverity) severities.get(i)).value >= severity.value) {
            i++;
        }
        severities.add(i, severity);
        // Also runs for each built-in severity while the class initializes.
        fireChange();
        return severity;
    }

    public static AlarmSeverity getByName(String name) {
        for (int i = 0; i < severities.size(); i++) {
            AlarmSeverity severity = (AlarmSeverity) severities.get(i);
            // Exact, case-sensitive match on name, not on nick or display name.
            if (severity.name.equals(name)) {
                return severity;
            }
        }
        return null;
    }

    /**
     * The registered severities, most severe first (a copy).
     */
    public static Iterator iterator() {
        return new ArrayList(severities).iterator();
    }

    /**
     * The more severe of two severities; either may be null.
     */
    public static AlarmSeverity max(AlarmSeverity a, AlarmSeverity b) {
        if (a == null) {
            return b;
        }
        // On equal values the first argument wins.
        return b == null || a.value >= b.value ? a : b;
    }

    public static void addAlarmSeverityChangeListener(AlarmSeverityChangeListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public static void removeAlarmSeverityChangeListener(AlarmSeverityChangeListener l) {
        listeners.remove(l);
    }

    /**
     * Listeners that answer true are removed.
     */
    private static void fireChange() {
        Object[] ls = listeners.toArray();
        for (int i = 0; i < ls.length; i++) {
            // A listener returning true is dropped after its call; the snapshot lets the list
            // change during the loop.
            if (((AlarmSeverityChangeListener) ls[i]).alarmSeverityChange()) {
                listeners.remove(ls[i]);
            }
        }
    }
}
