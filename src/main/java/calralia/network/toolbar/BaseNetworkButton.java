package calralia.network.toolbar;

import javax.swing.JButton;

import calralia.TUIManager;
import calralia.CalraLiaConst;
import calralia.CalraLiaUtil;
import calralia.base.util.ImageResources;
import calralia.network.TNetwork;

/**
 * Toolbar button tied to one network; toolbar classes get their tooltip and icon from their class
 * name.
 */
public class BaseNetworkButton extends JButton{
    //defining a "network" attribute to represent the current network associated with this toolbar button;
    protected TNetwork network = null;

    public BaseNetworkButton( TNetwork network ){
        this.network = network;
        setMargin(CalraLiaConst.NONE_INSETS);

        String className = getClass().getName();
        //if the class is in the "calralia.network.toolbar" package
        if (className.startsWith("calralia.network.toolbar")) {
            //for the name like "NetworkXXXXButton"
            className = CalraLiaUtil.getClassNameWithoutPackage(getClass());

            //the tooltip text is looked up by the class name
            setToolTipText(CalraLiaUtil.getString(className));

            //strip "Network" and "Button", e.g. NetworkCutButton -> toolbar.icon.cut
            className = "toolbar.icon." + className.substring(7, className.length() - 6).toLowerCase();

            setIcon(ImageResources.getIcon(TUIManager.getString(className)));
        }


    }

    public TNetwork getNetwork(){
        return network;
    }

}
