package calralia.network.toolbar;

import javax.swing.JToggleButton;

import calralia.TUIManager;
import calralia.CalraLiaConst;
import calralia.CalraLiaUtil;
import calralia.base.util.ImageResources;
import calralia.network.TNetwork;

/**
 * Toggle form of the toolbar button, taking its tooltip and icon from its class name.
 */
public class BaseNetworkToggleButton extends JToggleButton{
    //defining a "network" attribute to represent the current network associated with this toolbar button;
    protected TNetwork network = null;

    public BaseNetworkToggleButton( TNetwork network ){
        this.network = network;
        setMargin(CalraLiaConst.NONE_INSETS);

        String className = getClass().getName();
        //if the class is in the "calralia.network.toolbar" package
        if (className.startsWith("calralia.network.toolbar")) {
            //for the name like "NetworkXXXXButton"
            className = CalraLiaUtil.getClassNameWithoutPackage(getClass());

            //the tooltip text is looked up by the class name
            setToolTipText(CalraLiaUtil.getString(className));

            //strip "Network" and "Button", e.g. NetworkSelectAllButton -> toolbar.icon.selectall
            className = "toolbar.icon." + className.substring(7, className.length() - 6).toLowerCase();

            setIcon(ImageResources.getIcon(TUIManager.getString(className)));
        }


    }

    public TNetwork getNetwork(){
        return network;
    }

    public void setDefaultButtonGroup(){
        // Marks this button as part of the default group, so selecting one mode releases the
        // others.
        putClientProperty("buttonGroupName","default");
    }
}
