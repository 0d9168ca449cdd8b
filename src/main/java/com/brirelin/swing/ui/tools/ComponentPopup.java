package com.brirelin.swing.ui.tools;

import com.brirelin.core.util.IntroSpectionHelper;

import java.awt.Component;
import java.awt.Container;
import java.util.Stack;

/**
 * Klasse um ein Component öffnen zu können
 *
 *
 */
public class ComponentPopup {

    /**
     * The found path is collected but not used after the search returns.
     */
    public static void popup(Container container, Class instanceClass,String identifierFunction,Object identifierObject){
         Stack pathToComponent = new Stack();
         search (container,instanceClass,identifierFunction,identifierObject,pathToComponent);
    }

    public static boolean search (Container container, Class instanceClass,String identifierFunction,Object identifierObject,Stack path){
        boolean found=false;
        path.add(container);
        // Classes match on exact name only, so subclasses of instanceClass are not treated as
        // matches.
        if ( container.getClass().getName().equals(instanceClass.getName()) ){
            // extract identifierObject of container
            found=IntroSpectionHelper.callFunktion(container,identifierFunction).equals(identifierObject);
        } else {
            Component[] children = container.getComponents();
            for (int i = 0; i < children.length; i++) {
                Component child = children[i];
                // The child is pushed by the recursive call's path.add and popped here on a miss.
                // Only Container descendants are searched; plain AWT leaves are skipped.
                if (!(child instanceof Container)) {
                    continue;
                }
                found= search((Container)child,instanceClass,identifierFunction,identifierObject,path);
                if (!found){
                    path.pop();
                } else {
                 break;
                }
            }
        }
        return found;
    }
}
