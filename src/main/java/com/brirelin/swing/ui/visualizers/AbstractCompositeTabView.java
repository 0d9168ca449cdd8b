/*
 * Builds a Swing view for a composite schema type. Visible children are laid out as rows of a
 * one-column FormLayout. When the style marks the type as a tab holder, complex children go into
 * tabs of a tabbed pane instead. Each tab starts as an empty indent panel tagged with its type
 * under the client property TAB_TYPE, placed by XMLSchemaPositionSorter order. stateChanged builds
 * a tab's visualizer the first time the tab is selected and caches it by child name, the same
 * table populateModel and removeTab use. For choice models, domChanged and showChoice swap the
 * shown child and keep the editor's tree nodes in step.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.EmptyType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.EditablePanel;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ImageHelper;
import com.brirelin.core.util.XMLSchemaPositionSorter;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.swing.ui.layout.TabActionIcon;
import com.brirelin.swing.ui.tools.FontFactory;
import com.brirelin.swing.ui.tools.FormLayoutBuilder;
import com.brirelin.swing.ui.wrapper.JAXJButton;
import com.brirelin.swing.ui.wrapper.JAXJTabbedPane;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;

/**
 * Subclasses supply setRequired and setApplicationRequired; the rest of the composite view,
 * including tab handling, lives here.
 */
public abstract class AbstractCompositeTabView extends AbstractCompositeView
{	
	/**
	 * Created lazily by getTabbedPane, replaceable through setTabbedPane, and dropped by release
	 * so a later call builds a fresh one.
	 */
	private JAXJTabbedPane _tabbedPane = null;	
	
		
	public AbstractCompositeTabView()
    {
        super();
    }
	
	public AbstractCompositeTabView(Type context)
    {
        super(context);
    }
	
	
	public void actionPerformed(ActionEvent e)
	{
		Type selectedType = null;
				
		if (
			getModel().isAbstract() && getModel().isRequired() && selectedType != null
			) {
			resetError();
		}
		
		getModel().setChoosenType(selectedType);

		if (getEditor() != null) {
			getEditor().updateUI(); 
		}
	}
		

    /**
     * _isInitializing stays true for the whole build so that stateChanged, fired by the initial
     * tab selection, creates the first tab's visualizer without highlighting its tree entry.
     */
    protected void defaultBuild() {
        final String mainVisualizerPanelName = "mainVisualizerPanel";
        this.setName(mainVisualizerPanelName);
        this._isInitializing = true;
        this.setBorder(null);
        this.setLayout(new BorderLayout());
        JComponent itemVisualizer = null;
        CompositeType model = (CompositeType) this.getModel();
        StyleDefinition style = model.getStyle();
        List tempList = model.getComposites();
        List list = new Vector();
        JPanel compHolder = this.getComponentHolder();
        // One stretching column and one preferred-height row; the row stays as a trailing row at
        // the bottom while each added component gets its own row inserted before it.
        _componentHolderTableLayout = new FormLayout("0:g(-1.0)","p");
        compHolder.setLayout(_componentHolderTableLayout);
        boolean isTabHolder = style.isTabHolder();
        // A choice builds from its attributes instead of its composites, and an abstract model
        // builds no children at all.
        if (model.isChoice()) {
            tempList = model.getAttributes();
        }
        if (model.isAbstract()) {
            tempList = new Vector();
        }
        if (this.isUsingTableLayout()) {
            this.applyTableLayout(compHolder);
            this.add(compHolder, BorderLayout.CENTER);
        } else {
            if (isTabHolder) {
                this.getTabbedPane().addChangeListener(UIController.getInstance());
                this.getTabbedPane().addChangeListener(this);
            }
            list = tempList;
            final int FIRST_VIZ_INDEX_NOT_SET = -1;
            int indexOfFirstVisibleItemVisualizer = FIRST_VIZ_INDEX_NOT_SET;
            // Only children visible now or at runtime are handled; hidden ones get no row, no tab
            // and no cached visualizer.
            for (int i = 0; i < list.size(); i++) {
                boolean childVisible;
                boolean childVisibleAtRuntime ;
                Type child = (Type) list.get(i);
                StyleDefinition childStyle = child.getStyle();

                childVisible = childStyle.isVisible();
                childVisibleAtRuntime = childStyle.isVisibleAtRuntime();
                itemVisualizer = null;
                if (childVisible || childVisibleAtRuntime) {
                    if (indexOfFirstVisibleItemVisualizer == FIRST_VIZ_INDEX_NOT_SET) {
                        indexOfFirstVisibleItemVisualizer = i;
                    }
                    // Self view holders and children of a tab holder get no visualizer here, so in
                    // the first branch below they add nothing to the holder.
                    if (!isTabHolder && !childStyle.isSelfViewHolder()) {
                        Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizer(child, this._context);
                        if (visualizer instanceof JComponent) {
							itemVisualizer = (JComponent) visualizer;
						}
                    }
                    // Three cases follow: plain rows when this is not a tab holder (or for a self
                    // view holder while the tree shows the root as a node), a lazily filled tab
                    // for complex children and serial lists, and otherwise a direct row for simple
                    // children of a tab holder. These rows come before the tabbed pane, which is
                    // added only after the loop.
                    if (!isTabHolder || (childStyle.isSelfViewHolder() && child.getDOM().getGlobalDefinition().isShowingTree() && child.getDOM().getRootType().isRepresentedAsTreeNode())) {
                        if (itemVisualizer != null) {
                            this.getVisualizers().put(child.getName(), itemVisualizer);
                            this.addComponentToComponentHolder(compHolder, itemVisualizer, child);
                        }
                    } else if (!child.isSimple() && (!(child instanceof SimpleTypeList) || child.getStyle().isUsingSerialList())) {
                        if (childStyle.isVisibleInOptionalTreeMode()) {
                            // Only the empty tab is added now; its visualizer is created in
                            // stateChanged when the tab is first selected.
                            this.addTab(child);
                        }
                    } else {
                        itemVisualizer = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(child, this._context);
                        this.getVisualizers().put(child.getName(), itemVisualizer);
                        this.addComponentToComponentHolder(compHolder, itemVisualizer);
                    }
                    // The first visible child, counted even when it got no visualizer, supplies
                    // the focus target; if that child ended up as a tab, no focus component is set
                    // here.
                    if (i == indexOfFirstVisibleItemVisualizer) {
                        if (itemVisualizer != null) {
                            this.setFirstFocusableComponent(((AbstractView) itemVisualizer).getFirstFocusableComponent());
                        }
                    }
                    // Children drawn as tree nodes but not meant to show in optional tree mode
                    // keep their row but are hidden.
                    if (!childStyle.isVisibleInOptionalTreeMode() && child.isRepresentedAsTreeNode() && itemVisualizer != null) {
                        itemVisualizer.setVisible(false);
                    }
                }
            }
            if (style.isTabHolder()) {
                this.addComponentToComponentHolder(compHolder, this.getTabbedPane());
                // Selecting -1 before 0 makes sure a selection change fires, so stateChanged
                // builds the first tab's visualizer; a tab holder with no tabs is hidden instead.
                if (this.getTabbedPane().getTabCount() > 0) {
                    this.getTabbedPane().setSelectedIndex(-1);
                    this.getTabbedPane().setSelectedIndex(0);
                } else {
                    this.getTabbedPane().setVisible(false);
                }
            }
            JComponent editorComponent;
            // A 1x1 layout means no row was inserted, so the holder is used bare; otherwise it is
            // wrapped in a caption panel.
            if (this._componentHolderTableLayout.getColumnCount() <= 1 && this._componentHolderTableLayout.getRowCount() <= 1) {
                editorComponent = compHolder;
            } else {
                editorComponent = this.getCaptionPanel(compHolder);
            }
            this.setParentTableLayout(this._componentHolderTableLayout);
            this.setParentTablePanel(compHolder);
            this.add(editorComponent, BorderLayout.CENTER);
        }
        if (style.hasHint()) {
            String hintText = style.getHintText();
            Color color = style.getHintColor();
            boolean isFormula = style.isHintTextFormula();
            boolean isBold = style.isHintTextBold();
            showHint(hintText, isFormula, color, isBold);
        }
        boolean isEditable = style.isEditable();
        // Only a non-editable style is pushed down, leaving freshly built children in their
        // default state otherwise.
        if (!isEditable) {
            setEditable(isEditable);
        }
        // Cleared last so that stateChanged calls fired during the build skip tree highlighting.
        this._isInitializing = false;
    }

	/**
	 * Does nothing for null or for a type that already owns a tab, so repeated calls do not
	 * duplicate tabs.
	 */
	public void addTab(Type type)
	{
        if (type != null && getTabIndex(type) == -1) {
            int index = 0;

            int topIndent = getDOM().getGlobalDefinition().getGlobalTopIndent();
            int bottomIndent = getDOM().getGlobalDefinition().getGlobalBottomIndent();
            int leftIndent = getDOM().getGlobalDefinition().getGlobalLeftIndent();
            int rightIndent = getDOM().getGlobalDefinition().getGlobalRightIndent();

            // Three columns and three rows put the content in cell 2,2 between the global indents;
            // stateChanged relies on that cell when it drops the visualizer in.
            final String columnSpec = "" + leftIndent + "," + "f:400px:g(100)," +  rightIndent;
            final String rowSpec = "" + topIndent + "," + "pref" + "," + bottomIndent;

            FormLayout formLayout = new FormLayout(
                    columnSpec,
                    rowSpec);
            JPanel indentPanel = new JPanel(formLayout);
            indentPanel.setName("indentPanel");
            indentPanel.putClientProperty("TAB_TYPE", type);

            XMLSchemaPositionSorter sorter = new XMLSchemaPositionSorter(false);
            // Inserts before the first tagged tab that does not sort before the new type, or after
            // the last tab when all do. With tabs A and C and new type B, A sorts before B, C does
            // not, so index becomes 1. With no tabs the index stays 0.
            for (int i = 0; i < this.getTabbedPane().getTabCount(); ++i) {
                Type compareTabType = (Type) ((JComponent) this.getTabbedPane().getComponentAt(i)).getClientProperty("TAB_TYPE");
                if (compareTabType != null) {
                	boolean tabComesBefore = sorter.compare(compareTabType, type);
                    if (!tabComesBefore) {
                        index = i;
                        break;
                    }
                    if (i == this.getTabbedPane().getTabCount() - 1) {
                        index = i + 1;
                        break;
                    }
                }
            }

            // Suppresses stateChanged while insertTab may change the selection, since the new
            // panel has no visualizer yet.
            this._isInsertingTab = true;

            Icon icon = null;


            // icon management for tab serialization
            if (type.getDOM().getGlobalDefinition().isUserModfiedTabSerialization() && !type.isRequired())
            {
                icon = this.getTabActionIcon(index);

            }
            this.getTabbedPane().insertTab(type.getStyle().getCaptionTitleLabel(), icon, indentPanel, null, index);
            this._isInsertingTab = false;
            // Outside defaultBuild the new tab is selected via -1 first so stateChanged always
            // fires and fills it; during the build defaultBuild selects the first tab itself.
            if (!this._isInitializing) {
                this.getTabbedPane().setSelectedIndex(-1);
                this.getTabbedPane().setSelectedIndex(index);
            }
            this.getTabbedPane().setVisible(true);
        }
    }

	/**
	 * Both actions share one enabled state, taken from whether the style enables the hierarchy for
	 * this model; the index is stored on the serialize action only.
	 */
	public TabActionIcon getTabActionIcon(int index) {
		
		
	    boolean isEditable = getStyle().isHierarchyEnabled(getModel());

	    Action tabAction = getSerializeTabAction();
		tabAction.putValue("tabIndex", new Integer(index));
		
		Action inverseAction = this.getNotSerializeTabAction();
		
		tabAction.setEnabled(isEditable);
		inverseAction.setEnabled(isEditable);
		
		
		return new TabActionIcon(tabAction,inverseAction);
	}

	public Action getSerializeTabAction() {
		
		// Works on whichever tab is selected when fired, not on the stored tabIndex: marks that
		// tab's type serializable and editable, flags the model with userChangedSerialize and
		// makes the style application-required.
		Action aAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {

				getSelectedTabType().setSerializable(true);
				getSelectedTabType().setEditable(true);
				getModel().putClientProperty("userChangedSerialize","true");
				getStyle().setApplicationRequired(true);
				
			}
		};
		
		aAction.putValue(Action.SMALL_ICON, ImageHelper.getInstance().getImageIcon("com/brirelin/core/images/files/serializeDelete.gif"));			
		
		
		return aAction;
		
	}

	public Action getNotSerializeTabAction() {
		// Undoes each step of the serialize action for the selected tab's type, removing the
		// userChangedSerialize flag instead of setting it.
		Action aAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {

				getSelectedTabType().setSerializable(false);
				getSelectedTabType().setEditable(false);
				getModel().removeClientProperty("userChangedSerialize");
                                
				getStyle().setApplicationRequired(false);
				
			}
		};
		
		aAction.putValue(Action.SMALL_ICON, ImageHelper.getInstance().getImageIcon("com/brirelin/core/images/files/serializeNew.gif"));			
		
		return aAction;

	}
        
	/**
	 * Matches by identity against each tab panel's TAB_TYPE; returns -1 when no tab holds this
	 * exact type.
	 */
	private int getTabIndex(Type type)
	{
		Type tabType;
		int tabIndex = -1;

		for (int i = 0; i < getTabbedPane().getTabCount(); i++)
		{
			tabType = (Type) ((JComponent) (getTabbedPane().getComponentAt(i))).getClientProperty("TAB_TYPE");
			if (tabType == type)
			{
				tabIndex = i;
				break;
			}
		}
		return tabIndex;
	}	
   
		
	/**
	 * The cached visualizer is dropped with the tab, so adding the type again later makes
	 * stateChanged build a new one.
	 */
	public void removeTab(Type type)
	{
		
		if (getTabbedPane() != null)
		{
			if (getTabbedPane().getTabCount() > 0)
			{
				
				int tabIndex = getTabIndex(type);
				if (tabIndex > -1)
				{
					getTabbedPane().removeTabAt(tabIndex);
					getVisualizers().remove(type.getName());
				}

				// Reselecting through -1 forces a change event for whatever tab is now selected;
				// when none remains selected the pane is hidden.
				final int selectedIndex = getTabbedPane().getSelectedIndex();
                getTabbedPane().setSelectedIndex(-1);
				if (selectedIndex > -1) {
					getTabbedPane().setSelectedIndex(selectedIndex);
				} else {
					getTabbedPane().setVisible(false);
				}
			}
		}
	}
	
	
    /**
     * FormLayout.insertRow at the current row count puts the new row just before the trailing
     * placeholder row. Starting from one row, the first component lands in row 1 and pushes the
     * placeholder to row 2; the next lands in row 2, and so on.
     */
    private void addComponentToComponentHolder(JPanel holderPanel, JComponent newComponent) {
        if (newComponent != null && holderPanel != null && this._componentHolderTableLayout != null) {
            int numberOfRows = this._componentHolderTableLayout.getRowCount();
            RowSpec rowSpec = new RowSpec("pref");
            this._componentHolderTableLayout.insertRow(numberOfRows, rowSpec);
            holderPanel.add(newComponent, "1," + numberOfRows);
        }
    }

    /**
     * AbstractView children are told their row and this layout before the row is inserted, so the
     * row index they keep matches the cell used below.
     */
    private void addComponentToComponentHolder(JPanel holderPanel, JComponent newComponent, Type type) {
        if (newComponent != null && holderPanel != null && this._componentHolderTableLayout != null) {
            int numberOfRows = this._componentHolderTableLayout.getRowCount();
            if (newComponent instanceof AbstractView) {
                ((AbstractView)newComponent).setRowIndexInParentTableLayout(numberOfRows);
                ((AbstractView)newComponent).setParentTableLayout(this._componentHolderTableLayout);
            }
            // A child visible only at runtime gets a top-aligned preferred row; every other child
            // gets the row spec from getRowSpec.
            if (type.getStyle().isVisibleAtRuntime()) {
                if (type.getStyle().isVisible()) {
                    this._componentHolderTableLayout.insertRow(numberOfRows, this.getRowSpec("pref"));
                } else {
                    RowSpec rowSpec = new RowSpec("top:pref");
                    this._componentHolderTableLayout.insertRow(numberOfRows, rowSpec);
                }
            } else {
                this._componentHolderTableLayout.insertRow(numberOfRows, this.getRowSpec("pref"));
            }
            holderPanel.add(newComponent, "1," + numberOfRows);
        }
    }

    private JPanel getComponentHolder() {
        if (this._componentHolderPanel == null) {
            this._componentHolderPanel = new JPanel();
            this._componentHolderPanel.setName("componentHolderPanel");
        }
        return this._componentHolderPanel;
    }
	
	
	
    // Observing DOM //
	public void domChanged(DOMChangeEvent event)
	{
		if (getModel() != null) {
			if (getModel().isChoice() && event.isAddingNode()) {
				Type source = (Type) event.getSource();
				if (source.isEmpty()) {
					EmptyType emptyType = ((CompositeType) getModel()).getEmptyType();
					if (emptyType != null && emptyType == source) {
						showChoice(source);
					}
					
				} else {
                    if (this.isRelevant(source)) {
                        this.showChoice(source);
                    }
				}
			}
		}
    }
	
	
	/**
	 * Reads the border panel's border, or null when there is none, while setBorder writes to the
	 * component holder instead.
	 */
	public Border getBorder() {
        Border border = null;
        if (this._borderPanel != null) {
            border = this._borderPanel.getBorder();
        }
        return border;
    }
	
	/**
	 * Cache of child visualizers keyed by type name; two children with the same name share one
	 * slot, the later put replacing the earlier.
	 */
	protected Hashtable getVisualizers()
	{
		if (_visualizers == null)
		{
			_visualizers = new Hashtable();
		}

		return _visualizers;
	}

	/**
	 * Toggling the optional check box enables or disables the label and the shown choice component
	 * together.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		if (e.getSource() == _optionalCheckBox)
		{
			if (_label != null)
			{
				_label.setEnabled(_optionalCheckBox.isSelected());
			}
			if (_visibleComponent != null)
			{
				_visibleComponent.setEnabled(_optionalCheckBox.isSelected());
			}
		}
	}
    /**
     * An abstract model accepts any type whose parent is the model. Otherwise an abstract type
     * must be one of the model's direct children, and any other type one of its relevant choice
     * types, compared with equals.
     */
    protected boolean isRelevant(Type type) {
        if (this.getModel().isAbstract()) {
            if (type.getParent() == this.getModel()) {
                return true;
            }
        } else if (type.isAbstract()) {
        	List choices = ((CompositeType) this.getModel()).getDirectChildren();
            Iterator choiceTypes = choices.iterator();
            while (choiceTypes.hasNext()) {
                Type currentType = (Type) choiceTypes.next();
                if (type.equals(currentType)) {
                    return true;
                }
            }
        } else {
        	List choices = ((CompositeType) this.getModel()).getRelevantChoiceTypes();
            Iterator choiceTypes = choices.iterator();
            while (choiceTypes.hasNext()) {
                Type currentType = (Type) choiceTypes.next();
                if (type.equals(currentType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only for a composite with exactly one child that is simple; showChoice drops the border
     * for such a type.
     */
    private boolean isSimpleComposite(Type type) {
        if (!type.isComposite()) {
            return false;
        }
        CompositeType composite = (CompositeType) type;
        return composite.getComposites().size() == 1 && ((Type) composite.getComposites().get(0)).isSimple();
    }
    protected boolean isUsingTableLayout()
	{
		return getStyle().getTableLayoutManager() != null;
	}
	
	public void markError()
	{
		// Error marking and resetError both go through the overridden setBorder, so they change
		// the component holder's border.
		Border border = BorderFactory.createEtchedBorder(getDOM().getErrorMarkingColor(), Color.lightGray);
		setBorder(border);
	}
	
	public void populateModel()
	{
		// For a choice only the chosen type's visualizer writes back, and it is skipped when the
		// chosen type is a tree node unless the model is one too.
		if (((CompositeType) getModel()).isChoice())
		{
			Type type = getModel().getChoosenType();
			if(type!=null){
				if ((!type.isRepresentedAsTreeNode()) || (getModel().isRepresentedAsTreeNode()))
				{
					Visualizer visualizer = (Visualizer) getVisualizers().get(type.getName());
					if (visualizer != null)
					{
	    	  		  visualizer.populateModel();
					}
				}
			}
		} else {
			Iterator iterator = ((CompositeType) getModel()).getComposites().iterator();
			while (iterator.hasNext())
			{
	  	  	  Type type = (Type) iterator.next();
			  // Tree-node children are skipped, and children without a cached visualizer, such as
			  // tabs never selected, have nothing to write back.
			  if (!type.isRepresentedAsTreeNode())
	    	  {
				Visualizer visualizer = (Visualizer) getVisualizers().get(type.getName());
				if (visualizer != null)
				{
                    visualizer.populateModel();
				}
      	      }
			}
		}
		
	}
	
	
	public void populateView()
	{
        if (this.getModel() == null) {
            return;
        }
        Iterator composites = ((CompositeType) this.getModel()).getComposites().iterator();
        // With no context and a table layout the model itself becomes the context for every child
        // lookup.
        Type childContext = this._context;
        while (composites.hasNext()) {
            if (childContext == null && this.isUsingTableLayout()) {
                childContext = this.getModel();
            }
            Type subType = (Type) composites.next();
            Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizer(subType, childContext, false);
            // Children with no visualizer or with a hidden editor component are not refreshed.
            if (visualizer == null || !visualizer.getModel().getStyle().isEditorComponentVisible()) continue;
            visualizer.populateView();
        }
    }
	
	public void resetError()
	{
		setBorder(_originalBorder);
	}
	
	/**
	 * Borders go to the component holder panel rather than this view; before the holder exists the
	 * call does nothing.
	 */
	public void setBorder(Border border)
	{
		if(_componentHolderPanel!=null){
		_componentHolderPanel.setBorder(border);
		}
	}
	
	/**
	 * Enables or disables each child type in the model, skipping null entries, then each of this
	 * view's own controls that exist.
	 */
	public void setEnabled(boolean enabled)
	{
        List compositeTypes = ((CompositeType) this.getModel()).getComposites();
        if (compositeTypes != null) {
            Iterator iterator = compositeTypes.iterator();
            while (iterator.hasNext()) {
                Type currentType = (Type) iterator.next();
                if (currentType == null) continue;
                currentType.setEnabled(enabled);
            }
        }
        if (this._label != null) {
            this._label.setEnabled(enabled);
        }
        if (this._visibleComponent != null) {
            this._visibleComponent.setEnabled(enabled);
        }
        if (this._borderPanel != null) {
            this._borderPanel.setEnabled(enabled);
        }
        if (this._optionalCheckBox != null) {
            this._optionalCheckBox.setEnabled(enabled);
        }
        if (this._buttons != null) {
            Iterator iterator = this._buttons.iterator();
            while (iterator.hasNext()) {
                JAXJButton button = (JAXJButton) iterator.next();
                button.setEnabled(enabled);
            }
        }
    }

    public void setEnabled(boolean enabled, boolean setOptionalToo) {
        this.setEnabled(enabled);
        if (this._optionalCheckBox != null && setOptionalToo) {
            this._optionalCheckBox.setEnabled(enabled);
        }
    }
	
	/**
	 * When the global definition does not support the editable mode, editability falls back to
	 * enabling; otherwise locked children keep their state and the rest follow.
	 */
	public void setEditable(boolean editable)
	{
        if (!getDOM().getGlobalDefinition().supportEditable()) {
            this.setEnabled(editable);
        } else {
            if (this._optionalCheckBox != null) {
                this._optionalCheckBox.setEditable(editable);
            }
            List compositeTypes = ((CompositeType) this.getModel()).getComposites();
            if (compositeTypes != null) {
                Iterator iterator = compositeTypes.iterator();
                while (iterator.hasNext()) {
                    Type currentType = (Type) iterator.next();
                    if (currentType == null) continue;
                    if (currentType.isLocked()) continue;
                    currentType.setEditable(editable);
                }
            }
            if (this._buttons != null) {
                Iterator iterator = this._buttons.iterator();
                while (iterator.hasNext()) {
                    JAXJButton button = (JAXJButton) iterator.next();
                    button.setEditable(editable);
                }
            }
        }
    }
	
	public void setLabelColor(Color color)
	{
	}	
	
	public abstract void setRequired(boolean required);
	
	
	public abstract void setApplicationRequired(boolean applicationRequired);
	
		
	/**
	 * Walks down from the type removing tree nodes: a choice composite follows only its chosen
	 * type, any other type visits each direct child. Tree nodes are touched only when the DOM has
	 * an editor with a tree model.
	 */
	private void removeChoiceTreeEntry(Type type)
	{
		if (type != null)
		{
    		if (type.isRepresentedAsTreeNode() && type.getDOM().getEditor() != null && type.getDOM().getEditor().getTreeModel() != null)
    	    {
    	    	type.getDOM().getEditor().getTreeModel().removeNode(type);
    	    }
    		if (type.isComposite() && type.isChoice()) 
    		{
    			removeChoiceTreeEntry(type.getChoosenType());	
    		} else
    		{
    			if (type.getDirectChildren() != null)
    			{
    			  List childs = type.getDirectChildren();
    			  if (childs.size() > 0)
			      {
    				  Iterator iterator = childs.iterator();
    				  while (iterator.hasNext())
    				  {
    				  	  Type child = (Type) iterator.next();
    				  	  removeChoiceTreeEntry(child);
    				  }
			      }
    			}
    		}
		}
		
		
	}
	
	/**
	 * Mirror of removeChoiceTreeEntry, inserting tree nodes along the same path so that add and
	 * remove stay symmetric.
	 */
	private void addChoiceTreeEntry(Type type)
	{
        if (type != null) {
            if (type.isRepresentedAsTreeNode() && type.getDOM().getEditor() != null && type.getDOM().getEditor().getTreeModel() != null) {
            	type.getDOM().getEditor().getTreeModel().insertNode(type);
            }
            if (type.isComposite() && type.isChoice()) {
                this.addChoiceTreeEntry(type.getChoosenType());
            } else if (type.getDirectChildren() != null) {
                List childs = type.getDirectChildren();
                if (childs.size() > 0) {
                    Iterator iterator = childs.iterator();
                    while (iterator.hasNext()) {
                        Type child = (Type) iterator.next();
                        this.addChoiceTreeEntry(child);
                    }
                }
            }
        }
    }
	
	public void showChoice(Type type)
	{
		// The previous choice's tree entries are removed before its component, so the tree never
		// keeps nodes for a choice no longer shown.
		if (_visibleComponent != null)
		{
			Type visibleType = ((Visualizer) _visibleComponent).getModel();
			removeChoiceTreeEntry(visibleType);
			getSelectedPanel().remove(_visibleComponent);
		}
		if (type != null)
		{
			// A type that is both a tree node and a self view holder gets no component here, yet
			// its tree entries are still added below.
			if (!type.getStyle().isRepresentedAsTreeNode() || !type.getStyle().isSelfViewHolder())
  		   	{
    	    	if (!type.isEmpty()) { 
			        _visibleComponent = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(type, this._context);
				    if (_visibleComponent != null)
				    {
				    	// A simple choice is shown without its own label, and a
				    	// single-simple-child composite without its border, so each sits flush in
				    	// the selected panel.
				    	if (type.isSimple())
				    	{
				    		((Visualizer) _visibleComponent).showLabel(false);
				        } else if (isSimpleComposite(type))
				        {
				        	_visibleComponent.setBorder(null);
				        }
				    	showSelection(_visibleComponent);
    			    }
    		    }
		   	}
			if (!type.isEmpty())
			{
				addChoiceTreeEntry(type);
			}
		}
		// Refreshes this view so the swapped component appears.
		updateUI();
	}

	public void showLabel(boolean show)
	{ }
	
	
	private void showSelection(JComponent component)
	{
		getSelectedPanel().add(component);
	}
	

	/**
	 * When the component is not yet in a tab, the tab is found by its caption title and its panel
	 * content replaced. The panel switches to BorderLayout and keeps its TAB_TYPE property, which
	 * is why stateChanged checks the layout class.
	 */
	public void showTab(Type selectedType, Object component)
	{
	 final Component swingComponent = (Component)component ;
     if (this.getTabbedPane() == null) {
         return;
     }
     int index = this.getTabbedPane().indexOfComponent(swingComponent);
     if (index == -1) {
         Type tabbedType = ((Visualizer) swingComponent).getModel();
         index = this.getTabbedPane().indexOfTab(tabbedType.getStyle().getCaptionTitleLabel());
         if (index != -1) {
             this.getTabbedPane().setSelectedIndex(index);
             JPanel holderPanel = (JPanel) this.getTabbedPane().getSelectedComponent();
             holderPanel.removeAll();
             holderPanel.setLayout(new BorderLayout());
             holderPanel.add(swingComponent, BorderLayout.CENTER);
         }
     } else {
         this.getTabbedPane().setSelectedIndex(index);
     }
 }
	
	


	
	/**
	 * The DOM listener is removed first; the listeners defaultBuild attached to the tabbed pane
	 * are detached before the pane reference is dropped.
	 */
	public void release()
	{
		if (getDOM() != null)
		{
			getDOM().removeDOMChangeListener(this);
		}

		super.release();

		_group = null;
		_visualizers = null;
		if (_tabbedPane != null)
		{
				_tabbedPane.removeChangeListener(UIController.getInstance());
                _tabbedPane.removeChangeListener(this);
		}
		_tabbedPane = null;
		_visibleComponent = null;
		_selectedPanel = null;
		_optionalCheckBox = null;
		_componentHolderPanel = null;
		_componentHolderTableLayout = null;
	}	
	
	
	
	protected JComponent createEditorComponent()
	{
		return null;
	}
	
	
	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(ChangeEvent event)
	{
		Visualizer visualizer;
		Type tabType;
		if (getModel() == null)
		{
			return;
		}
		// Ignores events fired by insertTab in addTab, when the new tab has no visualizer yet.
		if (_isInsertingTab)
		{
			return;
		}
		JTabbedPane pane = (JTabbedPane) event.getSource();
		if (pane.getSelectedComponent() != null)
		{
			tabType = getSelectedTabType();
			if (tabType != null)
			{
				visualizer = (Visualizer) getVisualizers().get(tabType.getName());
				if (visualizer == null)
				{
					// first show up for the visualizer --> create it on the fly
					JPanel tabSpaceHolder = null;
					// The tab type is tagged with this pane before the factory call so the created
					// visualizer can find its tab holder.
					tabType.putClientProperty("tabHolder", pane);
					visualizer = TypeVisualizerFactory.getInstance().getVisualizer(tabType, this._context);
					
					// With global tab spacing the visualizer sits in row 2 of a spacer panel whose
					// top and bottom rows hold the configured pixel gaps.
					if ((getDOM().getGlobalDefinition().hasTabsTopSpace()) || (getDOM().getGlobalDefinition().hasTabsBottomSpace())) {
						int topSpace = getDOM().getGlobalDefinition().getTopSpaceTabs();
						int bottomSpace = getDOM().getGlobalDefinition().getBottomSpaceTabs();

						final String pref = "pref";
						final String column = "f:p:g(100)";
						final String row = topSpace +"px"+","+ pref + "," + bottomSpace +"px";

						FormLayout verticalIndentForTabsTL = new FormLayout(column,row);
						tabSpaceHolder = new JPanel(verticalIndentForTabsTL);
						tabSpaceHolder.setName("tabSpaceHolder");
						tabSpaceHolder.add((JComponent)visualizer, "1,2");
					}
					
					// Cached before it is placed, so later selections of the same tab reuse it
					// instead of building another.
					getVisualizers().put(tabType.getName(), visualizer);
					if (tabSpaceHolder == null) {
						 JPanel holderPanel = (JPanel) pane.getSelectedComponent();
						 // A panel reworked by showTab uses BorderLayout; an untouched indent
						 // panel from addTab takes the content in cell 2,2.
						 if (holderPanel.getLayout().getClass() == BorderLayout.class) {
							 holderPanel.add((JComponent) visualizer, BorderLayout.CENTER);
						 } else {
							 holderPanel.add((JComponent) visualizer, "2,2");
						 }
                    } else {
						JPanel holderPanel = (JPanel) pane.getSelectedComponent();
						if (holderPanel.getLayout().getClass() == BorderLayout.class) {
							holderPanel.add(tabSpaceHolder, BorderLayout.CENTER);
						} else {
							holderPanel.add(tabSpaceHolder, "2,2");
						}
					}
					EditablePanel editor = getDOM().getEditor();
					if (editor != null) {
						((JComponent)editor).updateUI();
					}
				}
				AbstractView view = (AbstractView) visualizer;
                // Tree highlighting is skipped during defaultBuild but focus still moves to the
                // tab's first component.
                if (!this._isInitializing) {
                    view.highlightTreeEntry(tabType);
				}
				view.focusFirstComponent(true);
			}
		}
	}

	
	
	protected double getDefaultComponentHeight()
	{
		// A plug-in or a vertically arranged radio-button choice gets no fixed height (0);
		// everything else keeps the inherited default.
		return (!getStyle().isUsingPlugIn() && (!getStyle().isChoiceAsRadioButton() || getStyle().isChoiceOrientationHorizontal())) ? super.getDefaultComponentHeight() : 0;
	}

	protected String getStringDefaultComponentHeight()
	{
		// String form of the same rule, with pref in place of 0.
		return (!getStyle().isUsingPlugIn() && (!getStyle().isChoiceAsRadioButton() || getStyle().isChoiceOrientationHorizontal())) ? super.getStringDefaultComponentHeight() : "pref";
	}

	public void setChoosenKeyValue(String xpathRelativeToChoosenKey, String newValue)
	{
    }

	public void setChoosenKeyContextValue(String xpathRelativeToChoosenKeyContext, String newValue)
	{
    }
	
	

	
	
	

	public Type getModel()
	{
		return _model;
	}	
		
	/**
	 * Reads TAB_TYPE from the panel of the selected tab.
	 */
	public Type getSelectedTabType()
	{
		Type tabType = null;
		if (getTabbedPane() != null)
		{
			tabType = (Type) ((JComponent) (getTabbedPane().getSelectedComponent())).getClientProperty("TAB_TYPE");
		}
		return tabType;
	}	
	
	
	private JPanel getSelectedPanel()
	{	
		if (_selectedPanel == null)
		{
			_selectedPanel = new JPanel();
			_selectedPanel.setName("selectedPanel");
		}
		return _selectedPanel;
	}	


	
	/**
	 * Same identity search as getTabIndex.
	 */
	private int getCurrentTabIndex(Type type)
	{
		Type tabType;
		if (type != null)
		{
    		if (getTabbedPane() != null)
    		{
    	    	for (int i = 0; i < getTabbedPane().getTabCount(); i++)
    	    	{
    	    		tabType = (Type) ((JComponent) (getTabbedPane().getComponentAt(i))).getClientProperty("TAB_TYPE");
    	    		if (tabType == type)
    	    		{
    	    			return i;
    	    		}
    	    	}
    		}
		}
		
    	return -1;
	}	
		
	
	public void setSelectedTab(Type type)
	{
		int currentTabIndex;
		if (type != null)
    	{
			if (getTabbedPane() != null)
			{
	    		currentTabIndex = getCurrentTabIndex(type);
				// The index is checked against the tab count before selecting, and a type with no
				// tab changes nothing.
				if ((currentTabIndex > -1) && (currentTabIndex<getTabbedPane().getTabCount()))
				{
					getTabbedPane().setSelectedIndex(currentTabIndex);
				}
			}
    	}
	}

	protected void setTabbedPane(JAXJTabbedPane tabbedPane)
	{
		_tabbedPane = tabbedPane;
	}
	
	
	
	/**
	 * A new pane gets the tab font and this view's popup menu.
	 */
	protected JAXJTabbedPane getTabbedPane()
	{	
		if (_tabbedPane == null)
		{
			_tabbedPane = new JAXJTabbedPane();
			_tabbedPane.setFont(FontFactory.getTabFontDefinition().createFont());
			_tabbedPane.setPopUpMenu(createPopUpMenu());
		}
		return _tabbedPane;
	}
	
	

	
	
	public void setTabName(String oldName, String newName)
	{
		int index;
		// indexOfTab returns the first tab with that title, so only that one is renamed.
		index = getTabbedPane().indexOfTab(oldName);
		if (index != -1)
		{
			getTabbedPane().setTitleAt(index, newName);
		}
	}
	
	
	private void applyTableLayout(JPanel holderPanel)
	{
		JComponent captionPanel;
		FormLayout tableLayout;
		JPanel tablePanel;

		FormLayoutInfo layout = getStyle().getTableLayoutManager();

		// The builder lays out the children in a table panel; its layout and panel become the
		// parent table layout and panel for children.
		tablePanel = FormLayoutBuilder.applyTableLayout(this, getModel(), this._context, layout, holderPanel);

		tableLayout = (FormLayout) tablePanel.getLayout();
		captionPanel = tablePanel;

		// Without a caption the border is cleared only when shown as a tab or inside a choice
		// parent; with a caption the border goes and a caption panel wraps the table.
		if (!getStyle().hasCaption())
		{
			if (getStyle().isRepresentedAsTab() || (getModel().getParent() != null && getModel().getParent().isChoice()))
			{
				tablePanel.setBorder(null);
			}
		}
		else
		{
			tablePanel.setBorder(null);
			captionPanel = getCaptionPanel(captionPanel);
		}
		setParentTableLayout(tableLayout);
		setParentTablePanel(tablePanel);
		// The table or its caption wrapper becomes one row of the component holder.
		addComponentToComponentHolder(holderPanel, captionPanel);
	}	
	
}
