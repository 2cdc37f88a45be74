/*
 * Swing icon for an element in a tree cell. paintIcon wraps paintContent in a translucent
 * composite taken from the element's render alpha. paintContent draws the element's icon and,
 * unless the tree shows plain icons, an outline in a state color. The size comes from the tree's
 * fixed icon size when positive, otherwise from the icon itself, and colors come from the tree's
 * generators or, without a tree, from the global TUIManager ones.
 */
package calralia.tree;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import calralia.Element;
import calralia.Generator;
import calralia.TUIManager;
import calralia.CalraLiaConst;
import calralia.base.internal.util.ImageShapeUtil;
import calralia.base.impl.util.IconUtil;

public class TTreeCellIcon implements Icon {
    protected TTree tree = null;
    protected Element element = null;
    /**
     * Read once per icon from TUIManager; an element's "draw.icon.shape" client property overrides
     * it while painting.
     */
    protected boolean drawIconShape = TUIManager.getBoolean("draw.icon.shape");

    public TTreeCellIcon(Element element) {
        this.element = element;
    }

    public TTreeCellIcon(Element element, TTree tree) {
        this.element = element;
        this.tree = tree;
    }

    public Element getElement() {
        return element;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2d = (Graphics2D) g;
        float alpha = element.getRenderAlpha();
        Composite oldComposite = null;
        // Full opacity leaves the composite untouched; otherwise the old composite is saved and
        // restored so later cells are not faded.
        if (alpha != 1.0F) {
            oldComposite = g2d.getComposite();
            AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
            g2d.setComposite(composite);
        }
        paintContent(c, g2d, x, y);
        if (oldComposite != null) {
            g2d.setComposite(oldComposite);
        }
    }

    protected void paintContent(Component c, Graphics2D g2d, int x, int y) {
        Icon icon = getElementIcon();
        if (icon == null) {
            return;
        }
        if (icon instanceof ImageIcon) {
            ImageIcon image = (ImageIcon) icon;
            // Image icons are scaled to this icon's size, so a tree-wide size stretches every
            // image; other icons paint at their own size.
            g2d.drawImage(image.getImage(), x, y, getIconWidth(), getIconHeight(), null);
        } else {
            icon.paintIcon(c, g2d, x, y);
        }
        if (tree != null && tree.isShowPlainIcon())
            return;
        Generator generator = null;
        if (tree == null)
            generator = TUIManager.getElementStateOutlineColorGenerator();
        else
            generator = tree.getElementStateOutlineColorGenerator();
        // No generator or a null color means no outline is drawn.
        Color outlineColor = generator == null ? null : (Color) generator.generate(element);
        if (outlineColor != null) {
            g2d.setColor(outlineColor);
            g2d.setStroke(CalraLiaConst.DOUBLE_WIDTH_STROKE);
            boolean drawShape = drawIconShape;
            Object object = element.getClientProperty("draw.icon.shape");
            if (object != null)
                drawShape = ((Boolean) object).booleanValue();
            if (drawShape && icon instanceof ImageIcon) {
                Shape imageShape = ImageShapeUtil.getImageShape(((ImageIcon) icon).getImage());
                // When no shape can be derived from the image, nothing is outlined; there is no
                // fallback to the rectangle.
                if (imageShape != null) {
                    AffineTransform at = AffineTransform.getTranslateInstance(x, y);
                    imageShape = at.createTransformedShape(imageShape);
                    g2d.draw(imageShape);
                }
            } else {
                // Inset by one pixel so the double-width stroke stays inside the cell; a 16x16
                // icon at (0,0) gets a rectangle at (1,1) sized 14x14.
                g2d.drawRect(x + 1, y + 1, getIconWidth() - 2, getIconHeight() - 2);
            }
        }
    }

    public int getIconWidth() {
        // A positive tree width wins; otherwise the element icon's width is used, or 0 when there
        // is no icon.
        if (tree != null && tree.getIconWidth() > 0)
            return tree.getIconWidth();
        Icon icon = getElementIcon();
        if (icon != null)
            return icon.getIconWidth();
        else
            return 0;
    }

    public int getIconHeight() {
        if (tree != null && tree.getIconHeight() > 0)
            return tree.getIconHeight();
        Icon icon = getElementIcon();
        if (icon != null)
            return icon.getIconHeight();
        else
            return 0;
    }

    protected Icon getElementIcon() {
        // An Icon stored in the "element.tree.icon" client property is used untinted; otherwise
        // the icon at the element's URL is fetched with the body color, which stays null in plain
        // mode.
        Object object = element.getClientProperty("element.tree.icon");
        if (object instanceof Icon) {
            return (Icon) object;
        }
        Color color = null;
        if (tree == null || (!tree.isShowPlainIcon())) {
            Generator generator;
            if (tree == null) {
                generator = TUIManager.getElementBodyColorGenerator();
            } else {
                generator = tree.getElementBodyColorGenerator();
            }

            color = generator == null ? null : (Color) generator.generate(element);
        }
        return IconUtil.getIcon(getElementIconURL(), color);
    }

    protected String getElementIconURL() {
        return element.getIconURL();
    }
}
