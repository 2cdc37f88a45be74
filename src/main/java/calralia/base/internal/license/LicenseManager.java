package calralia.base.internal.license;

import calralia.web.svg.network.SVGContext;

/**
 * Licence state of this copy. The library carries no licence and there is no way to give it
 * one, so SVG output carries the mark of an unlicensed copy.
 */
public class LicenseManager {
    private static final LicenseManager INSTANCE = new LicenseManager();
    /**
     * The marker returned by getLicense.
     */
    private static final String UNLICENSED = "unlicensed";

    private LicenseManager() {
    }

    public static LicenseManager getInstance() {
        return INSTANCE;
    }

    /**
     * The licence of this copy: always the unlicensed marker.
     */
    public String getLicense() {
        return UNLICENSED;
    }

    public String getInformation() {
        // The text drawn by appendLicenseSVG.
        return "Unlicensed copy of calralia";
    }

    /**
     * Writes the unlicensed-copy text mark in the top-left corner; it does not take the mouse.
     */
    public static void appendLicenseSVG(SVGContext context, StringBuffer sb) {
        // The information text is inserted without escaping, so it must contain no markup
        // characters.
        sb.append("<text x='4' y='12' font-family='sans-serif' font-size='10' fill='#808080' opacity='0.7' pointer-events='none' class='license'>")
                .append(INSTANCE.getInformation()).append("</text>");
    }
}
