/*
 * Adapts a Swing ActionListener to a rule Action. The constructor creates the given action class
 * reflectively through its no-argument constructor. Each later action event calls perform on that
 * instance, passing the source type as both of the first two arguments and null as the third. When
 * a command name is given, it is stored as the ACTION_NAME client property on the source, both at
 * construction and again before each perform. If the class is not an Action or cannot be created,
 * _action stays null and events do nothing.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.Action;
import com.brirelin.core.type.Type;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class GeneralActionListener implements ActionListener
{
    private Action _action;
    private Type _source;
    private String _commandName;

    public GeneralActionListener(Type source, Class actionClass, String commandName)
    {
        _source = source;
        _commandName = commandName;
        init(actionClass);
    }

    private void init(Class actionClass)
    {
        try
        {
            // A class that does not implement Action leaves _action null, so actionPerformed
            // becomes a no-op; the warning for it is logged only when warning logging is switched
            // on.
            if (Action.class.isAssignableFrom(actionClass))
            {
                _action = (Action)actionClass.newInstance();
                if (_commandName != null)
                {
                    _source.putClientProperty("ACTION_NAME", _commandName);
                }
            }
            else if (LogRegistry.getInstance().logWarnings())
            {
                LogRegistry.getInstance().warn(getClass(), "ActionClass: " + actionClass + " is not derived from com.brirelin.core.rule.Action");
            }
        }
        catch (Throwable t)
        {
            // Any failure while creating the instance, including a missing or inaccessible
            // no-argument constructor, is logged unconditionally and leaves _action null.
            LogRegistry.getInstance().warn(getClass(), "Error while creating instance-of: " + actionClass.getName() + " (reason: " + t.getLocalizedMessage() + ")");
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        if (_action != null)
        {
            // The property is set again before every perform, so the source carries this
            // listener's command name at that moment even if it was changed after construction.
            if (_commandName != null)
                _source.putClientProperty("ACTION_NAME", _commandName);
            
            _action.perform(_source, _source, null);
        }
    }


}
