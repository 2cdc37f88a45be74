package calralia.web.svg.network.ui;

import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.SVGStruct;

/**
 * A named piece of SVG drawn next to an element, such as a callout.
 */
public interface SVGAttachment {
    String getName();

    void setName(String name);

    /**
     * Writes this attachment's SVG text and bounds for the given context.
     */
    SVGStruct toSVG(SVGContext context);
}
