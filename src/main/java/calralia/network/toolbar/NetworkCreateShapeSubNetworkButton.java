/*
 * Toggle button that, when selected, clears the selection and gives the network an interaction
 * mode of a DefaultInputHandler plus a CreateShapeNodeInputHandler for a class, ShapeSubNetwork by
 * default. Unlike the shape node button, it does not override preProcess. It passes multi-point
 * processing on only for a double click with at least two collected points.
 */
package calralia.network.toolbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.List;

import calralia.ShapeSubNetwork;
import calralia.network.InteractionMode;
import calralia.network.TNetwork;
import calralia.network.inputhandler.CreateShapeNodeInputHandler;
import calralia.network.inputhandler.DefaultInputHandler;
import calralia.network.inputhandler.InputHandler;

public class NetworkCreateShapeSubNetworkButton extends BaseNetworkToggleButton{

    public NetworkCreateShapeSubNetworkButton( TNetwork network )throws ClassNotFoundException{
        this(network,ShapeSubNetwork.class);
    }

    public NetworkCreateShapeSubNetworkButton( final TNetwork network, final Class elementType ){
        super(network);
        setDefaultButtonGroup();

        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){
                if (isSelected()) {
                    network.clearSelection();
                    final InputHandler[] listeners = {
                            new DefaultInputHandler(network)
                            ,
                            //create the shape sub network from the clicked points
                            new CreateShapeNodeInputHandler(network,elementType){
                            // For example, three points with a double click go to the parent's
                            // processing, while three points with a single click return false.
                            public boolean multiPointProcess(MouseEvent e, List points, List buttonTags) {
                                //needs at least two points and a double click
                                if (points.size()>=2 && e.getClickCount()>=2) {
                                    return super.multiPointProcess(e, points, buttonTags);
                                }
                                return false;
                            }
                        }
                    };

                    network.setInteractionMode(new InteractionMode(listeners));
                }
            }
        });
    }
}
