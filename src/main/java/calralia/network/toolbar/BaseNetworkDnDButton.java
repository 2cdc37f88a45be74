/*
 * Makes a toolbar button a drag source. The constructor registers this button as the listener for
 * drag gestures and then replaces the parent constructor's model with a proxy that hides rollover.
 * dragGestureRecognized sends the text "className:" plus the element class name as a copy drag
 * through the dragSource field. The other DragSourceListener callbacks do nothing.
 */
package calralia.network.toolbar;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.swing.ButtonModel;

import calralia.CalraLiaUtil;
import calralia.network.TNetwork;

/** A toolbar button whose element type can be dragged onto the network
 * to create a new element.<br/>
*/
public class BaseNetworkDnDButton extends BaseNetworkButton implements DragGestureListener, DragSourceListener {
    private DragSource dragSource = new DragSource();
    /**
     * Set once in the constructor, and its full name forms the drag text; for example,
     * calralia.Node gives "className:calralia.Node".
     */
    private Class elementType = null;

    public BaseNetworkDnDButton( TNetwork network, Class elementType ){
        super(network);

        this.elementType = elementType;
        new DragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);

        /**Wrap the model in a proxy that never reports rollover.*/
        try{
            // The real model must be saved before setModel runs, because setModel registers the
            // button's listeners on the proxy and each such call is forwarded to this saved model.
            model = getModel();

            ButtonModel buttonModel = (ButtonModel)Proxy.newProxyInstance(BaseNetworkDnDButton.class.getClassLoader(),
                                                                        new Class[]{ButtonModel.class},
                                                                        new ModelInvocationHandler());
            setModel(buttonModel);
        }catch(Exception ex) {
            CalraLiaUtil.handleError(null, ex);
        }
    }
    private ButtonModel model = null;

    class ModelInvocationHandler implements InvocationHandler {
            public Object invoke(Object proxy, Method m, Object[] args)
                    throws Throwable {
                String name = m.getName();
                if ("isRollover".equals(name)) {
                    return Boolean.FALSE;
                }
            // Every other call, including equals, hashCode and toString, goes by reflection to the
            // saved model with the same arguments.
            return m.invoke(model, args);
        }
    }


    public void dragGestureRecognized( DragGestureEvent event ){
        Transferable t = new StringSelection("className:" + elementType.getName());
        dragSource.startDrag(event, DragSource.DefaultCopyDrop, t, this);
    }

    public void dragDropEnd( DragSourceDropEvent dsde ){
    }

    public void dragEnter( DragSourceDragEvent dsde ){
    }

    public void dragExit( DragSourceEvent dse ){
    }

    public void dragOver( DragSourceDragEvent dsde ){
    }

    public void dropActionChanged( DragSourceDragEvent dsde ){
    }

}
