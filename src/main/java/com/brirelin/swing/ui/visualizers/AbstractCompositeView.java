package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.EmptyType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ChoiceComboboxRenderer;
import com.brirelin.core.ui.ChoiceName;
import com.brirelin.core.ui.EditablePanel;
import com.brirelin.core.ui.TabbableView;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.ImageHelper;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.LicenseChecker;
import com.brirelin.core.util.XMLSchemaPositionSorter;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.core.xui.TableCell;
import com.brirelin.swing.ui.layout.ListLayout;
import com.brirelin.swing.ui.layout.TabActionIcon;
import com.brirelin.swing.ui.tools.FontFactory;
import com.brirelin.swing.ui.tools.FontTools;
import com.brirelin.swing.ui.tools.FormLayoutBuilder;
import com.brirelin.swing.ui.tools.HyperTextLabel;
import com.brirelin.swing.ui.tools.JAXJSplitPanePanel;
import com.brirelin.swing.ui.wrapper.JAXJButton;
import com.brirelin.swing.ui.wrapper.JAXJCheckBox;
import com.brirelin.swing.ui.wrapper.JAXJComboBox;
import com.brirelin.swing.ui.wrapper.JAXJRadioButton;
import com.brirelin.swing.ui.wrapper.JAXJTabbedPane;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 * Abstract layout class of view builder for
 * single-choices and sequence.
 */
public abstract class AbstractCompositeView extends AbstractView
		implements TabbableView, ActionListener, DOMChangeListener, ChangeListener, ItemListener {

	/** Button group for single-choice elements */
	protected ButtonGroup _group;
	/** combobox for multiple choice elements */
	protected JAXJComboBox _choiceComboBox;
	/** Map of all visualizers */
	protected Hashtable _visualizers;
	/** Tabbed pane of sequence elements that are represented as tab. */
	private JAXJTabbedPane _tabbedPane;
	/** Component of current tab/selected choice. */
	protected JComponent _visibleComponent;
	/** checkbox representing an optional single-choice or a sequence element */
	protected JAXJCheckBox _optionalCheckBox;
	/** panel containing the choice element. */
	protected JPanel _choicePanel;
	/** area where the selected entity of a single choice is displayed */
	protected JPanel _selectedPanel;
	/** area where the choice entries of a single choice are displayed */
	protected JPanel _selectionPanel;
	/** table panel that contains all sub-elements in a single row */
	protected JPanel _componentHolderPanel;
	/** panel displaying the choice entries of a single choice as radio buttons */
	protected JPanel _choiceRadioButtonPanel;
	/** panel displaying the choice entries of a single choice as combobox */
	protected JPanel _choiceComboBoxPanel;
	/** panel displaying the choice entries of a single choice as radio buttons */
	protected JPanel _radioButtonPanel;

	protected FormLayout _componentHolderTableLayout;
	/** Flag, if single-choice as combobox or radio buttons is used. */
	protected boolean _isUsingComboBox = false;
	/** list of gui elements */
	private Vector _choiceGuiElements;
	/** Flag that indicates the visualizer is currently being initialized. */
	protected boolean _isInitializing = false;
	/** Flag that indicates that a tab is currently inserted or removed. */
	protected boolean _isInsertingTab = false;
	/*
	 * String to be displayed in choice gui as none
	 */
	private final static String noSelectionField = "None";

	final protected static String CLIENT_PROPERTY_TAB_TYPE = "TAB_TYPE";

	public AbstractCompositeView() {
		super();
	}

	public AbstractCompositeView(Type context) {
		super(context);
	}

	/**
	 * Method handling any selection of a new choice element. Invoked, when
	 * user selects an item in the combobox or selects a radio button.
	 */
	public void actionPerformed(ActionEvent e) {
		// The event argument is never read. selectRadioButton calls this method with null after
		// selecting a button.
		Type selectedType = null;
		if (isUsingComboBox()) {
			ChoiceName selectedName = (ChoiceName) getComboBox().getSelectedItem();
			// An item whose type name is a single space is the "none" entry. Picking it leaves
			// selectedType null, and the model is then marked as having no choice.
			if (!selectedName.getTypeName().equals(" ")) {
				if (getModel().isAbstract()) {
					if (getModel().getChoosenType() != null
							&& selectedName.getTypeName().equals(getModel().getChoosenType().getName())) {
						selectedType = getModel().getChoosenType();
					} else {
						selectedType = DOMHelper.getDerivedType(getModel(), selectedName.getTypeName(), true);
					}
				} else {
					selectedType = getModel().getDirectChild(selectedName.getTypeName());
					if (selectedType == null) {
						selectedType = ((CompositeType) getModel()).createChoiceType(selectedName.getTypeName());
					}
				}
			}
		} else if (getButtonGroup().getSelection() != null) {
			String name = getButtonGroup().getSelection().getActionCommand();
			selectedType = getModel().getDirectChild(name);
			if (!name.equals(" ")) {
				selectedType = getModel().getDirectChild(name);
				if (selectedType == null) {
					selectedType = ((CompositeType) getModel()).createChoiceType(name);
				}
			}
			// set focus to selected component.
			Enumeration radiobtns = getButtonGroup().getElements();
			while (radiobtns.hasMoreElements()) {
				JRadioButton radioBtn = ((JRadioButton) radiobtns.nextElement());
				if (radioBtn.getActionCommand().equals(name) && radioBtn.isSelected()) {
					setFirstFocusableComponent(radioBtn);
					break;
				}
			}
		}

		if (getModel().isAbstract() && getModel().isRequired() && selectedType != null) {
			resetError();
		}

		((AbstractType) getModel()).setNoneChoosen(selectedType == null);
		((AbstractType) getModel()).setChoosenType(null, selectedType, false, true, !hasBeenBuilt());
		if (getEditor() != null) {
			getEditor().updateUI();
		}
	}

	/**
	 * Helper method to add a radio button to the given parent panel for a
	 * choice option.
	 */
	private JAXJRadioButton addButton(String id, String name, String toolTipText, JPanel radioBtnPanel, boolean selected,
			boolean readOnly) {
		// Each button is recorded in the choice elements so that setEnabled and setEditable can
		// reach it later.
		JAXJRadioButton radioBtn = new JAXJRadioButton(name, selected);
		getChoiceGuiElements().add(radioBtn);
		// The action command holds the type name. actionPerformed, selectRadioButton and
		// showChoice match on it.
		radioBtn.setActionCommand(id);
		getButtonGroup().add(radioBtn);
		radioBtn.addActionListener(this);
		radioBtn.addFocusListener(this);
		radioBtn.setAlignmentX(0);
		radioBtn.setEnabled(!readOnly);
		if (toolTipText != null && !toolTipText.equals("")) {
			radioBtn.setToolTipText(toolTipText);
		}
		radioBtnPanel.add(radioBtn);
		// In horizontal orientation a spacer label follows each button, so the panel holds two
		// components per button.
		if (getStyle().isChoiceOrientationHorizontal()) {
			radioBtnPanel.add(new JLabel("  "));
		}
		return radioBtn;
	}

	/**
	 * Returns true if captions are rendered in front of sub-elements in
	 * horizontal layout.
	 */
	private boolean isApplyCaptionOnLabel() {
		return getDOM().getGlobalDefinition().isGlobalApplyCaptionIndentOnLabel();
	}

	/**
	 * Returns true if captions are rendered above sub-elements in verticel
	 * layout.
	 */
	private boolean isApplyCaptionOnComponent() {
		return getDOM().getGlobalDefinition().isGlobalApplyCaptionIndentOnComponent();
	}

	/**
	 * Returns true if custom layout is applied.
	 */
	private boolean isUsingCustomLayout() {
		return isUsingTableLayout() || isUsingSplitterLayout();
	}

	/**
	 * 
	 * Applies layout for AbstractCompositeView if <code>TableLayout</code> or
	 * splitter layout is defined
	 */
	public void applyCustomLayout(JPanel compHolder, List childs, boolean isTabHolder) {
		if (isUsingTableLayout()) {
			applyTableLayout(compHolder);
			add(compHolder, BorderLayout.CENTER);
		}
		if (isUsingSplitterLayout()) {
			applySplitterLayout(compHolder);
			add(compHolder, BorderLayout.CENTER);
		}

	}

	private void applyTabbing(List childs, boolean isTabHolder) {
		if (isTabHolder && childs != null) {
			boolean isShowingTree = getDOM().getGlobalDefinition().isShowingTree();
			boolean rootIsTreeNode = getDOM().getRootType().isRepresentedAsTreeNode();

			for (int i = 0; i < childs.size(); i++) {
				Type child = (Type) childs.get(i);
				StyleDefinition childStyle = child.getStyle();
				boolean childVisible = childStyle.isVisible();
				boolean childVisibleAtRuntime = childStyle.isVisibleAtRuntime();
				boolean excludedFromChildView = childStyle.isExcludedFromChildrenView();
				// A tab is added only for children that are not simple, are visible now or at
				// runtime, are not excluded from the child view, and are renderable. Their
				// classification must not be SIMPLE_TYPE_LIST. Self-view holders are also skipped when the tree
				// is shown and the root is a tree node.
				if (!child.isSimple()
						&& (child.getTypeClassification() != Type.SIMPLE_TYPE_LIST) &&
						(childVisible || childVisibleAtRuntime) && !excludedFromChildView
						&& (!childStyle.isSelfViewHolder() || !isShowingTree || !rootIsTreeNode)
						&& childStyle.isVisibleInOptionalTreeMode() && child.isRenderable()) {
					addTab(child);
				}
			}
		}
	}

	/**
	 * default layout for a ecompositetype visualizer component
	 */
	public void applyStandardLayout(JPanel compHolder, List childs, boolean isTabHolder) {
		// Stays -1 until the first visible child is found; it is used to pick the first focusable
		// component.
		int indexOfFirstVisibleItemVisualizer = -1;
		JComponent itemVisualizer = null;

		if (childs != null) {
			boolean isShowingTree = getDOM().getGlobalDefinition().isShowingTree();
			boolean rootIsTreeNode = getDOM().getRootType().isRepresentedAsTreeNode();

			for (int i = 0; i < childs.size(); i++) {
				Type child = (Type) childs.get(i);
				StyleDefinition childStyle = child.getStyle();
				boolean childVisible = childStyle.isVisible();
				boolean childVisibleAtRuntime = childStyle.isVisibleAtRuntime();
				itemVisualizer = null;
				if (childVisible || childVisibleAtRuntime) {
					if (indexOfFirstVisibleItemVisualizer == -1)
						indexOfFirstVisibleItemVisualizer = i;
					// Tab holders and self-view holders get no inline visualizer here. Their
					// children show as tabs or as their own views.
					if (isTabHolder || childStyle.isSelfViewHolder()) // don't
																		// create
																		// an
																		// component
																		// if
																		// the
																		// child
																		// wants
																		// to
																		// show
																		// itself
																		// (as
																		// a
																		// tab)
						;
					else {
						Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizer(child, _context);
						if (visualizer instanceof JComponent)
							itemVisualizer = (JComponent) visualizer;
					}

					// Outside tab holders, every created visualizer goes into the holder. Inside a
					// tab holder, only simple children and simple lists that are not serial lists
					// are added inline; the rest become tabs.
					if (!isTabHolder || (childStyle.isSelfViewHolder() && isShowingTree && rootIsTreeNode)) {
						if (itemVisualizer != null) {
							// Keyed by child name; populateModel, showTabType and removeTab look
							// visualizers up by that name.
							getVisualizers().put(child.getName(), itemVisualizer);
							addComponentToComponentHolder(compHolder, itemVisualizer, child);
						}
					} else if (child.isSimple()
							|| (child instanceof SimpleTypeList && !child.getStyle().isUsingSerialList())) {
						itemVisualizer = ((JComponent) TypeVisualizerFactory.getInstance()
								.getVisualizer(child, _context));
						// Keyed by child name, like the other entries, so that populateModel,
						// showTabType and removeTab find it.
						getVisualizers().put(child.getName(), itemVisualizer);
						addComponentToComponentHolder(compHolder, itemVisualizer);
					}

					// Focus goes to the first visible child only if that child produced a
					// visualizer. The visualizer is cast to AbstractView.
					if (i == indexOfFirstVisibleItemVisualizer && itemVisualizer != null)
						setFirstFocusableComponent(((AbstractView) itemVisualizer).getFirstFocusableComponent());

					// Children shown as tree nodes that are not visible in optional tree mode keep
					// their row but start hidden.
					if (itemVisualizer != null && !childStyle.isVisibleInOptionalTreeMode()
							&& child.isRepresentedAsTreeNode())
						itemVisualizer.setVisible(false);
				}
			}
		}
	}

	/**
	 * Use this flag to add various components into one layout
	 */
	protected void defaultBuild() {
		setName("mainVisualizerPanel");
		// While this flag is set, addTab does not change the tab selection and showTabType does
		// not highlight the tree entry. It is cleared at the end of the build.
		_isInitializing = true;

		setBorder(null);
		setLayout(new BorderLayout());
		CompositeType model = (CompositeType) getModel();
		StyleDefinition style = model.getStyle();
		List compChilds = model.getComposites();
		JPanel serialHolderPanel = null;
		JComponent editorComponent;
		// componentHolderPanel contains a tablePanel which itself
		// contains the model's compositeChilds
		JPanel compHolder = getComponentHolder();
		// The layout starts with one column and one "pref" row. Each add inserts a row at index
		// rowCount, which is just before that last row, and puts the component there. Example:
		// with 1 row, the first add makes 2 rows with the component in row 1; the second makes 3
		// rows with it in row 2. The original "p" row always stays last and empty.
		_componentHolderTableLayout = new FormLayout("0:g(-1.0)", "p");
		compHolder.setLayout(_componentHolderTableLayout);

		boolean isTabHolder = style.isTabHolder();

		// A choice lays out only its attributes and mixed content here. The chosen element is
		// shown in the choice panel added further down.
		if (model.isChoice()) {
			compChilds = model.getAttributes();
			if (model.getMixedContent() != null) {
				compChilds.add(model.getMixedContent());
			}
		}

		// An abstract model has no fixed children. The derived type is picked through the choice
		// combobox and shown in the choice panel.
		if (model.isAbstract()) {
			compChilds = new Vector();
		}

		if (isTabHolder) {
			// These listeners are removed again in release.
			getTabbedPane().addChangeListener(UIController.getInstance());
			getTabbedPane().addChangeListener(this);
		} else if (style.isChildrenSerialView()) {
			// some parental flag says, that children should be serialized.
			// all complete instances of children, that have a visual
			// representation as itself
			// will be placed in a serial tablayout (vertical order inside
			// horizontal panel)
			serialHolderPanel = new JPanel(new ListLayout(1));
			serialHolderPanel.setName("serialHolderPanel");
		}

		boolean appendChilds = true;
		if (isUsingCustomLayout()) {
			applyCustomLayout(compHolder, compChilds, isTabHolder);
			// With a custom layout, the global definition decides whether tabs and serial panels
			// are still appended after it.
			appendChilds = model.getDOM().getGlobalDefinition().isAppendChildsInCustomLayout();
		} else {
			applyStandardLayout(compHolder, compChilds, isTabHolder);
		}

		if (appendChilds && style.isTabHolder()) {
			// create the tabbed pane with all tabs that have a visual
			// representation
			applyTabbing(compChilds, isTabHolder);
			// add tabs
			addComponentToComponentHolder(compHolder, getTabbedPane());
			if (getTabbedPane().getTabCount() > 0) {
				// clear the selection before selecting the first tab
				getTabbedPane().setSelectedIndex(-1);
				getTabbedPane().setSelectedIndex(0);

			} else {
				getTabbedPane().setVisible(false);
			}
		} else if (style.isChildrenSerialView()) {
			// add serial components
			addComponentToComponentHolder(compHolder, serialHolderPanel);
		}

		// The choice panel is added after all other rows, so it is always the last component in
		// the holder.
		if (model.isChoice()) {
			// if model is a choice or an abstract type
			// display choice panel
			initChoicePanel();
			addComponentToComponentHolder(compHolder, getChoicePanel());
		}

		// A row count above 1 means at least one component was added, since the holder layout
		// starts with a single row. Only then is the holder wrapped in a caption panel.
		if (!isUsingCustomLayout() && (_componentHolderTableLayout.getColumnCount() > 1
				|| _componentHolderTableLayout.getRowCount() > 1)) {
			editorComponent = getCaptionPanel(compHolder);
		} else {
			editorComponent = compHolder;
		}
		setParentTableLayout(_componentHolderTableLayout);
		setParentTablePanel(compHolder);
		add(editorComponent, BorderLayout.CENTER);
		if (style.hasHint()) {
			String hintText = style.getHintText();
			Color color = style.getHintColor();
			boolean isFormula = style.isHintTextFormula();
			boolean isBold = style.isHintTextBold();
			showHint(hintText, isFormula, color, isBold);
		}

		boolean isEditable = style.isEditable();
		// show read-only fields if not manually declared
		if (!isEditable) {
			setEditable(isEditable);
		}

		// community license note
		if (getModel().isRoot()) {
			if (LicenseChecker.getInstance().hasCommunityLicense()) {
				JPanel bannerHolderPanel = new JPanel(new BorderLayout());

				JPanel bannerPanel = new JPanel();
				bannerPanel.setBackground(new Color(238, 244, 217));
				bannerPanel.setBorder(BorderFactory.createLineBorder(new Color(212, 243, 105)));
				JLabel l1 = new JLabel("Generated by");
				l1.setFont(FontTools.getBoldFont(10));
				l1.setForeground(new Color(31, 97, 23));
				bannerPanel.add(l1);
				HyperTextLabel l2 = new HyperTextLabel("BrireLin", "http://www.vendor.example");
				l2.setFont(FontTools.getBoldFont(10));
				l2.setForeground(new Color(31, 97, 23));
				bannerPanel.add(l2);
				JLabel l3 = new JLabel(
						" free community license. (C)copyright 2001-2014 by Sample Vendor Inc. All rights reserved.");
				bannerPanel.add(l3);
				l3.setFont(FontTools.getBoldFont(10));
				l3.setForeground(new Color(31, 97, 23));

				bannerHolderPanel.add(bannerPanel, BorderLayout.WEST);
				add(bannerHolderPanel, BorderLayout.SOUTH);
			}
		}
		_isInitializing = false;
	}

	private void applySplitterLayout(JPanel holderPanel) {
		JAXJSplitPanePanel spanel = new JAXJSplitPanePanel(true);
		try {
			spanel.buildLayout(getModel(), getStyle().getSplitterLayoutDefinition());
		} catch (Exception e) {
			// A failing splitter definition is only printed, and the split pane is still added.
			e.printStackTrace();
		}
		addComponentToComponentHolder(holderPanel, spanel);

	}

	/**
	 * Adds a tabbed pane for a given element.
	 */
	public void addTab(Type type) {
		// Tabs are matched by Type identity, so the same type never gets a second tab.
		if (type != null && getTabIndex(type) == -1) {
			Document dom = this.getDOM();
			int index = 0;
			int topIndent = dom.getGlobalDefinition().getGlobalTopIndent();
			int bottomIndent = dom.getGlobalDefinition().getGlobalBottomIndent();
			int leftIndent = dom.getGlobalDefinition().getGlobalLeftIndent();
			int rightIndent = dom.getGlobalDefinition().getGlobalRightIndent();
			JPanel indentPanel;

			// The content sits in the middle cell (2,2) between the indent columns and rows.
			// showTabType relies on that cell. Example: left 5 and right 5 give
			// "5,f:400px:g(100),5".
			String columnSpec = ""+leftIndent+",f:400px:g(100),"+rightIndent;
			String rowSpec = ""+topIndent+",pref,"+bottomIndent;

			FormLayout formLayout = new FormLayout(columnSpec,rowSpec);
			indentPanel = new JPanel(formLayout);
			indentPanel.setName("indentPanel");

			indentPanel.putClientProperty(CLIENT_PROPERTY_TAB_TYPE, type);

			// Finds the insertion point by schema position: the first typed tab for which
			// compare(existingTab, newType) is false. If it is true for every typed tab, the new
			// tab goes after the last one. Example: with three tabs where compare is true, true,
			// false, the index is 2; if all three are true it is 3; an empty pane gives 0.
			XMLSchemaPositionSorter sorter = new XMLSchemaPositionSorter(false);
			for (int a = 0; a < getTabbedPane().getTabCount(); a++) {
				Type compareTabType = (Type) ((JComponent) getTabbedPane().getComponentAt(a))
						.getClientProperty(CLIENT_PROPERTY_TAB_TYPE);
				if (compareTabType != null) {
					boolean tabComesBefore = sorter.compare(compareTabType, type);
					if (!tabComesBefore) {
						index = a;
						break;
					}
					if (a == getTabbedPane().getTabCount() - 1) {
						index = a + 1;
						break;
					}
				}
			}

			// While this flag is set, stateChanged ignores the change event that insertTab can
			// fire. This keeps tab content from being built before the tab is fully inserted.
			_isInsertingTab = true;
			Icon icon = null;
			// The serialize-toggle icon is offered only for optional types, and only when
			// user-modified tab serialization is enabled.
			if (dom.getGlobalDefinition().isUserModfiedTabSerialization() && !type.isRequired()) {
				icon = getTabActionIcon(index);
			}
			String tip = null;
			// In XUI debug mode the tab tooltip shows the element's XPath.
			if (dom.isXUIDebugMode()) {
				tip = type.getXPathLocation();
			}
			getTabbedPane().insertTab(type.getStyle().getCaptionTitleLabel(), icon, indentPanel, tip, index);
			_isInsertingTab = false;

			// During defaultBuild the first tab is selected afterwards, so only later insertions
			// select the new tab. The -1 step forces a change event even if the index already
			// matched.
			if (!_isInitializing) {
				// clear the selection before selecting the new tab
				getTabbedPane().setSelectedIndex(-1);
				getTabbedPane().setSelectedIndex(index);
			}

			getTabbedPane().setVisible(true);
		}
	}

	/**
	 * Object containing action and inverse action for to-serialize and to-not-serialize 
	 * tabs of a JAXJTabbedPane.
	 */
	public TabActionIcon getTabActionIcon(int index) {
		boolean isEditable = getStyle().isHierarchyEnabled(getModel());
		Action tabAction = getSerializeTabAction();
		// Only the serialize action carries the tab index. Both actions act on the currently
		// selected tab, not on this index.
		tabAction.putValue("tabIndex", new Integer(index));
		Action inverseAction = getNotSerializeTabAction();
		tabAction.setEnabled(isEditable);
		inverseAction.setEnabled(isEditable);
		return new TabActionIcon(tabAction, inverseAction);
	}

	/**
	 * Action to set a user generated element to serialize on the fly.
	 */
	public Action getSerializeTabAction() {
		Action aAction = new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				// Acts on whichever tab is selected when the icon is used. The
				// "userChangedSerialize" marker is set here and removed by the inverse action.
				getSelectedTabType().setSerializable(true);
				getSelectedTabType().setEditable(true);
				getSelectedTabType().putClientProperty("userChangedSerialize", "true");
			}

		};
		aAction.putValue("SmallIcon", ImageHelper.getInstance()
				.getImageIcon("com/brirelin/core/images/files/serializeDelete.gif"));
		return aAction;
	}

	/**
	 * Action to set a user generated element to not-serialize on the fly.
	 */
	public Action getNotSerializeTabAction() {
		Action aAction = new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				getSelectedTabType().setSerializable(false);
				getSelectedTabType().setEditable(false);
				getSelectedTabType().removeClientProperty("userChangedSerialize");
			}

		};
		aAction.putValue("SmallIcon",
				ImageHelper.getInstance().getImageIcon("com/brirelin/core/images/files/serializeNew.gif"));
		return aAction;
	}

	private int getTabIndex(Type type) {
		int tabIndex = -1;
		for (int a = 0; a < getTabbedPane().getTabCount(); a++) {
			Type tabType = (Type) ((JComponent) getTabbedPane().getComponentAt(a))
					.getClientProperty(CLIENT_PROPERTY_TAB_TYPE);
			if (tabType == type) {
				tabIndex = a;
				break;
			}
		}
		return tabIndex;
	}

	/**
	 * Removes a tabbed pane for a given element.
	 */
	public void removeTab(Type type) {
		if (getTabbedPane() != null && getTabbedPane().getTabCount() > 0) {
			int tabIndex = getTabIndex(type);
			if (tabIndex > -1) {
				getTabbedPane().removeTabAt(tabIndex);
				// Only name-keyed visualizers are removed here.
				getVisualizers().remove(type.getName());
			}
			// After the removal the pane adjusts its selection. Clearing and reselecting forces a
			// change event; if nothing is selected, the tab pane is hidden.
			int selectedIndex = getTabbedPane().getSelectedIndex();
			// clear the selection before reselecting
			getTabbedPane().setSelectedIndex(-1);
			if (selectedIndex > -1) {
				getTabbedPane().setSelectedIndex(selectedIndex);
			} else {
				getTabbedPane().setVisible(false);
			}
		}
	}

	/**
	 * Helper method to add a new component to the view.
	 */
	private void addComponentToComponentHolder(JPanel holderPanel, JComponent newComponent) {
		if (newComponent != null && holderPanel != null && _componentHolderTableLayout != null) {
			int numberOfRows = _componentHolderTableLayout.getRowCount();
			// add a row
			RowSpec rowSpec = new RowSpec("pref");
			// Inserting at the current row count places the new row before the trailing "p" row,
			// and the component is then put into that new row.
			_componentHolderTableLayout.insertRow(numberOfRows, rowSpec);
			// add the component to the panel
			holderPanel.add(newComponent, "1," + numberOfRows);
		}
	}

	/**
	 * Helper method to add a new component to the view.
	 */
	private void addComponentToComponentHolder(JPanel holderPanel, JComponent newComponent, Type type) {
		if (newComponent != null && holderPanel != null && _componentHolderTableLayout != null) {
			int numberOfRows = _componentHolderTableLayout.getRowCount();
			// The view is told its row index and layout so that it can later change its own row.
			if (newComponent instanceof AbstractView) {
				AbstractView view = (AbstractView) newComponent;
				view.setRowIndexInParentTableLayout(numberOfRows);
				view.setParentTableLayout(_componentHolderTableLayout);
			}
			// A child that is hidden now but visible at runtime gets a top-aligned row, so it does
			// not stretch vertically when shown.
			if (type.getStyle().isVisibleAtRuntime() && !type.getStyle().isVisible()) {
				// add a row with top alignment
				RowSpec rowSpec = new RowSpec("top:pref");
				_componentHolderTableLayout.insertRow(numberOfRows, rowSpec);
			} else {
				// add a row with default alignment
				_componentHolderTableLayout.insertRow(numberOfRows, getRowSpec("pref"));
			}
			// add the component to the panel
			holderPanel.add(newComponent, "1," + numberOfRows);
		}
	}

	private JPanel getComponentHolder() {
		if (_componentHolderPanel == null) {
			_componentHolderPanel = new JPanel();
			_componentHolderPanel.setName("componentHolderPanel");
		}
		return _componentHolderPanel;
	}

	public JPanel getChoicePanel() {
		if (_choicePanel == null) {
			_choicePanel = new JPanel();
			_choicePanel.setName("choicePanel");
		}
		return _choicePanel;
	}

	/**
	 * This methode handles all changes concerning the dom. Shows the added
	 * element if it is a relevant choice of this visualizer.
	 */
	public void domChanged(DOMChangeEvent event) {
		// Is it necessary to handle a concrete change
		if (getModel() != null && getModel().isChoice()) {
			// Only choice models react, and only to nodes being added.
			if (event.isAddingNode()) {
				// make sure that a change of a child (adding or remove)
				// has only to be handled by the appropriate choice visualizer
				// Note, that not all visualizer are attached to the dom so only
				// visualizer attached to the dom can receive events!!!
				Type source = (Type) event.getSource();
				// An empty type counts only if it is this model's own empty type, compared by
				// identity.
				if (source.isEmpty()) {
					EmptyType emptyType = ((CompositeType) getModel()).getEmptyType();
					if (emptyType != null && emptyType == source) {
						showChoice(source);
					}
				} else {
					if (isRelevant(source)) {
						showChoice(source);
					}
				}
			}
		}
	}

	/**
	 * Returns border of abstract composite view.
	 */
	public Border getBorder() {
		Border b = null;
		if (_borderPanel != null) {
			b = _borderPanel.getBorder();
		}
		return b;
	}

	private ButtonGroup getButtonGroup() {
		if (_group == null) {
			_group = new ButtonGroup();
		}
		return _group;
	}

	/**
	 * Returns producer dependent combobox displaying available choices.
	 */
	private JAXJComboBox getComboBox() {
		if (_choiceComboBox == null) {
			// No item listener is passed, so only the action and focus listeners from this view
			// are attached.
			_choiceComboBox = createChoiceComboBox(getModel(), this, this, null, this);
		}
		return _choiceComboBox;
	}

	/*
	 * Factory method to create the default combobox displaying available
	 * choices.
	 */
	public static JAXJComboBox createChoiceComboBox(Type model, FocusListener focListener, ActionListener actListener,
			ItemListener itemListener, AbstractView view) {
		JAXJComboBox choiceComboBox = null;
		Document dom = model.getDOM();
		StyleDefinition style = model.getStyle();
		// An abstract model lists derived types. Otherwise the combobox height is set to a text
		// field's preferred height so that it lines up with text inputs.
		if (model.isAbstract()) {
			choiceComboBox = getDerrivedTypesComboBox(actListener, model, model.getChoosenType());
		} else {
			choiceComboBox = new JAXJComboBox();
			choiceComboBox = getChoiceComboBox(choiceComboBox, actListener, model, model.getChoosenType());
			choiceComboBox
					.setPreferredSize(new Dimension((int) choiceComboBox.getPreferredSize().getWidth(),
							(int) new JTextField().getPreferredSize().getHeight()));
		}
		// The combobox becomes the view's first focusable component.
		view.setFirstFocusableComponent(choiceComboBox);
		choiceComboBox.setRenderer(new ChoiceComboboxRenderer());

		// The background is set only for editable styles. An explicit color wins; otherwise
		// required fields use the application or schema required color, and all others use the
		// optional color.
		if (style.isEditable()) {
			if (style.getBackgroundColor() != null) {
				choiceComboBox.setBackground(style.getBackgroundColor());
			} else if (model.isRequired()) {
				if (style.isApplicationRequired()) {
					choiceComboBox.setBackground(dom.getApplicationFieldColor());
				} else {
					choiceComboBox.setBackground(dom.getSchemaRequiredFieldColor());
				}
			} else {
				choiceComboBox.setBackground(dom.getOptionalFieldColor());
			}
		}
		if (itemListener != null) {
			choiceComboBox.addItemListener(itemListener);
		}
		if (focListener != null) {
			choiceComboBox.addFocusListener(focListener);
		}
		return choiceComboBox;
	}

	protected Hashtable getVisualizers() {
		if (_visualizers == null) {
			_visualizers = new Hashtable();
		}
		return _visualizers;
	}

	/**
	 * Fills containing area by displaying available choices in a selection
	 * area, and actually selected choice in a panel below.
	 */
	protected void initChoicePanel() {
		getChoicePanel().setLayout(new BorderLayout());
		getSelectedPanel().setLayout(new BorderLayout());
		if (getStyle().isChoiceAsRadioButton()) {
			setSelectionPanel(getChoiceRadioButtonPanel());
		} else {
			setSelectionPanel(getChoiceComboBoxPanel());
		}
		getChoicePanel().add(getSelectionPanel(), BorderLayout.NORTH);
		getChoicePanel().add(getSelectedPanel(), BorderLayout.CENTER);
		// registering change listeners for replacements/object removements/new
		// choice creations
		getDOM().addDOMChangeListener(this);
		// showing the previously selected entity
		Type type = getModel().getChoosenType();
		if (type != null) {
			showChoice(type);
		}
		// hide the selector of list entries when the quick chooser is used
		if (getModel().isRoot() == false && getModel().getParent().isList() &&
				getDOM().getGlobalDefinition().isUsingQuickChooserForChoiceListEntries()) {
			if (_choiceComboBoxPanel != null) {
				_choiceComboBoxPanel.setVisible(false);
			}
			if (_choiceRadioButtonPanel != null) {
				_choiceRadioButtonPanel.setVisible(false);
			}
			if (_label != null) {
				_label.setVisible(false);
			}
		}
		if (!getStyle().isChoiceAvailable()) {
			getSelectionPanel().setVisible(false);
		}

	}

	/**
	 * Returns combobox for selection of choice entity at initial time or if
	 * choice is currently not selected.
	 */
	protected JPanel getChoiceComboBoxPanel() {
		if (_choiceComboBoxPanel == null) {
			_choiceComboBoxPanel = initComboBox();
		}
		return _choiceComboBoxPanel;
	}

	/**
	 * Creates the visualizer panel displaying a label and the choice combobox.
	 */
	private JPanel initComboBox() {
		// Setting the flag here means isUsingComboBox is true only once the combobox panel has
		// been built.
		_isUsingComboBox = true;

		if (getStyle().isRepresentedAsTab()) {
			String label = getModel().getRepresentedTabParent(true).getStyle().getCaptionTitleLabel();
			_visualizerPanel = createVisualizerPanel(getLabelPanel(createLabel(label, false, false)), getComboBox());
		}
		_visualizerPanel = createVisualizerPanel(getLabelPanel(createLabel()), getComboBox());
		return _visualizerPanel;
	}

	/**
	 * Handles item state changes.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getSource() == _optionalCheckBox) {
			if (_choiceComboBox != null) {
				_choiceComboBox.setEnabled(_optionalCheckBox.isSelected());
			}
			if (_label != null) {
				_label.setEnabled(_optionalCheckBox.isSelected());
			}
			if (_visibleComponent != null) {
				_visibleComponent.setEnabled(_optionalCheckBox.isSelected());
			}
		}
	}

	/**
	 * Returns the panel displaying the available choices as radio buttons,
	 * creating it if necessary.
	 */
	protected JPanel getChoiceRadioButtonPanel() {
		if (_choiceRadioButtonPanel == null) {
			_choiceRadioButtonPanel = initRadioButtons();
		}
		return _choiceRadioButtonPanel;
	}

	/**
	 * Returns radio button panel with additionally selected "general" text.
	 */
	private JPanel initRadioButtons() {
		boolean selected = false;
		_radioButtonPanel = new JPanel();
		_radioButtonPanel.setName("radioButtonPanel");
		int orientation = BoxLayout.X_AXIS;
		if (!getStyle().isChoiceOrientationHorizontal()) {
			orientation = BoxLayout.Y_AXIS;
		}
		_radioButtonPanel.setLayout(new BoxLayout(_radioButtonPanel, orientation));
		ChoiceName[] names = ChoiceName.get((CompositeType) getModel());
		for (int i = 0; i < names.length; i++) {
			ChoiceName name = names[i];
			String label = name.getVisualName();
			if (getModel().getChoosenType() != null) {
				if (getModel().getChoosenType().getName().equals(name.getTypeName())) {
					selected = true;
				}
			} else {
				// With no chosen type, the "none" entry (a single space) is preselected.
				if (label.equals(" ")) {
					selected = true;
				}
			}
			// The "none" entry shows the localized none text, but its action command stays a
			// single space.
			if (label.equals(" ")) {
				label = GUIComponentNLS.getInstance().getNLSNoneText(getDOM());
			}
			JAXJRadioButton newRadioButton = addButton(name.getTypeName(), label, name.getTooltip(), _radioButtonPanel,
					selected, false);
			if (i == 0) {
				setFirstFocusableComponent(newRadioButton);
			}
		}
		// including tab title
		if (getStyle().isRepresentedAsTab()) {
			String label = getModel().getRepresentedTabParent(true).getStyle().getCaptionTitleLabel();
			createLabel(label);
		}
		_visualizerPanel = createVisualizerPanel(createLabel(), _radioButtonPanel);
		return _visualizerPanel;
	}

	/**
	 * Filtering technique, prevents the system from executing changes not
	 * relevant for this visualizer. In more detail, that means the following:
	 * 
	 * In case that model is abstract, we have to check whether the element that
	 * was changed is a child of our model. That is the only chance that the
	 * change is relevant for the view.
	 * 
	 * In case the model is not abstract, we have to check whether the element
	 * that was changed is an other choice of our model. That is the only chance
	 * that an changed for the view is relevant.
	 * 
	 * In any case we cannot say anything else about the element.
	 */
	protected boolean isRelevant(Type type) {
		if (getModel().isAbstract()) {
			if (type.getParent() == getModel()) {
				return true;
			}
		} else if (type.isAbstract()) {
			List choices = ((CompositeType) getModel()).getDirectChildren();
			Iterator choiceTypes = choices.iterator();
			while (choiceTypes.hasNext()) {
				if (type.equals(choiceTypes.next())) {
					return true;
				}
			}
		} else {
			Iterator choiceTypes = ((CompositeType) getModel()).getRelevantChoiceTypes().iterator();
			while (choiceTypes.hasNext()) {
				if (type.equals(choiceTypes.next())) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean isSimpleComposite(Type type) {
		if (!type.isComposite()) {
			return false;
		}
		CompositeType composite = (CompositeType) type;
		return composite.getComposites().size() == 1 && ((Type) composite.getComposites().get(0)).isSimple();
	}

	protected boolean isUsingComboBox() {
		return _isUsingComboBox;
	}

	protected boolean isUsingTableLayout() {
		return getStyle().getTableLayoutManager() != null;
	}

	protected boolean isUsingSplitterLayout() {
		return getStyle().getSplitterLayoutDefinition() != null;
	}

	/**
	 * Changes the color of the visualizer border to the system error color.
	 */
	public void markError() {
		Border border = BorderFactory.createEtchedBorder(getDOM().getErrorMarkingColor(), Color.lightGray);
		setBorder(border);
	}

	/**
	 * Populates the model with the current values of the view.
	 */
	public void populateModel() {
		if (((CompositeType) getModel()).isChoice()) {
			Type type = getModel().getChoosenType();
			// Only the chosen type's view is populated. A chosen type shown as a tree node is
			// skipped unless this model is itself a tree node.
			if (type != null && (!type.isRepresentedAsTreeNode() || getModel().isRepresentedAsTreeNode())) {
				Visualizer visualizer = (Visualizer) getVisualizers().get(type.getName());
				if (visualizer != null) {
					visualizer.populateModel();
				}
			}
		} else {
			Iterator iterator = ((CompositeType) getModel()).getComposites().iterator();
			while (iterator.hasNext()) {
				Type type = (Type) iterator.next();
				// Children shown as tree nodes are populated by their own views.
				if (type.isRepresentedAsTreeNode()) {
					continue;
				}
				Visualizer visualizer = (Visualizer) getVisualizers().get(type.getName());
				if (visualizer != null) {
					visualizer.populateModel();
				}
			}
		}
	}

	/**
	 * Populates the gui with the current values of the model.
	 */
	public void populateView() {

		if (getModel() != null) {
			if (((CompositeType) getModel()).isChoice()) {
				if (getStyle().isChoiceAsRadioButton()) {
					String name = noSelectionField;
					if (getModel().getChoosenType() != null) {
						name = getModel().getChoosenType().getName();
					}
					selectRadioButton(name);
				} else {
					if (getModel().getChoosenType() != null) {
						getComboBox().setSelectedItem(getModel().getChoosenType());
					} else if (getModel().isRequired()) {
						// select first element of available choices
						getComboBox().setSelectedIndex(0);
					}
				}
			} else {
				Iterator composites = ((CompositeType) getModel()).getComposites().iterator();
				Type childContext = _context;
				while (composites.hasNext()) {
					// With a table layout and no context, child visualizers are looked up with
					// this model as context.
					if (childContext == null && isUsingTableLayout()) {
						childContext = getModel();
					}
					Type subType = (Type) composites.next();
					Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizer(subType, childContext,
							false);
					if (visualizer != null && visualizer.getModel() != null
							&& visualizer.getModel().getStyle().isEditorComponentVisible()) {
						visualizer.populateView();
					}
				}
			}
		}
	}

	/**
	 * Resets the visualizer border to its original value. Used to tidy up or
	 * system error.
	 */
	public void resetError() {
		// Goes through setBorder, so the original border is restored on the component holder
		// panel.
		setBorder(_originalBorder);

	}

	/**
	 * Selectos GUI button of conforming choice.
	 */
	private void selectRadioButton(String name) {
		Enumeration radiobtns = getButtonGroup().getElements();
		while (radiobtns.hasMoreElements()) {
			JRadioButton radioBtn = (JRadioButton) radiobtns.nextElement();
			// Only a button that is not already selected is changed, so reselecting the current
			// choice does not push it to the model again. actionPerformed then copies the
			// selection into the model.
			if (radioBtn.getActionCommand().equals(name) && !radioBtn.isSelected()) {
				radioBtn.setSelected(true);
				// Passing null is allowed because actionPerformed reads the selection from the
				// button group, not from the event.
				actionPerformed(null);
				break;
			}
		}
	}

	/**
	 * Sets border of nested component holder panel.
	 */
	public void setBorder(Border border) {

		// This component's own border is never set; the border goes to the component holder. Until
		// that holder exists, as at the start of defaultBuild, the call has no effect.
		if (_componentHolderPanel != null) {
			_componentHolderPanel.setBorder(border);
		}
	}

	/**
	 * Sets selection, labels and border of the visualizer enabled or disabled.
	 */
	public void setEnabled(boolean enabled) {
		List compositeTypes = ((CompositeType) getModel()).getComposites();

		if (compositeTypes != null) {
			Iterator iterator = compositeTypes.iterator();
			while (iterator.hasNext()) {
				Type currentType = (Type) iterator.next();
				if (currentType != null) {
					currentType.setEnabled(enabled);
				}
			}
		}

		for (int i = 0; i < getChoiceGuiElements().size(); i++) {
			Object o = getChoiceGuiElements().get(i);
			if (o instanceof JAXJRadioButton) {
				((JAXJRadioButton) o).setEnabled(enabled);
			}
		}

		if (_choiceComboBox != null) {
			_choiceComboBox.setEnabled(enabled);
		}
		if (_label != null) {
			_label.setEnabled(enabled);
		}
		if (_visibleComponent != null) {
			_visibleComponent.setEnabled(enabled);
		}
		if (_borderPanel != null) {
			_borderPanel.setEnabled(enabled);
		}
		if (_optionalCheckBox != null) {
			_optionalCheckBox.setEnabled(enabled);
		}
		// custom buttons
		if (_buttons != null) {
			Iterator iterator = _buttons.iterator();
			while (iterator.hasNext()) {
				((JAXJButton) iterator.next()).setEnabled(enabled);
			}
		}
	}

	/**
	 * Sets selection, labels and border of the visualizer enabled or disabled
	 * and sets the optional check box according to the given boolean value.
	 */
	public void setEnabled(boolean enabled, boolean setOptionalToo) {
		setEnabled(enabled);

		if (_optionalCheckBox != null && setOptionalToo) {
			_optionalCheckBox.setEnabled(enabled);
		}
	}

	/**
	 * Sets selection, labels and border of the visualizer editable or not
	 * editable.
	 */
	public void setEditable(boolean editable) {
		// fall back to enabling if editing is not supported
		if (!getDOM().getGlobalDefinition().supportEditable()) {
			// Without editable support, read-only falls back to disabling.
			setEnabled(editable);
		} else {
			if (_optionalCheckBox != null) {
				_optionalCheckBox.setEditable(editable);
			}
			if (_choiceComboBox != null) {
				getChoicePanel().setEnabled(editable);
				_choiceComboBox.setEditable(editable, false);
				_choiceComboBox.setFocusable(editable);
			}

			for (int i = 0; i < getChoiceGuiElements().size(); i++) {
				Object o = getChoiceGuiElements().get(i);
				if (o instanceof JAXJRadioButton) {
					((JAXJRadioButton) o).setEditable(editable);
				}
			}

			List compositeTypes = ((CompositeType) getModel()).getComposites();

			if (compositeTypes != null) {
				Iterator iterator = compositeTypes.iterator();
				while (iterator.hasNext()) {
					Type currentType = (Type) iterator.next();
					// Locked child types keep their editable state.
					if (currentType != null && !currentType.isLocked()) {
						currentType.setEditable(editable);
					}
				}
			}
			// custom buttons
			if (_buttons != null) {
				Iterator iterator = _buttons.iterator();
				while (iterator.hasNext()) {
					((JAXJButton) iterator.next()).setEditable(editable);
				}
			}

		}
	}

	/**
	 * Does nothing for composite views.
	 */
	public void setLabelColor(Color color) {
		return;
	}

	/**
	 * Indicates requires state of visualizer and marks all child-elements
	 * depending on their requires properties.
	 */
	public abstract void setRequired(boolean required);

	/**
	 * See also {@link #setRequired(boolean) setRequired}. Sets whether the
	 * visualizer is application required.
	 */
	public abstract void setApplicationRequired(boolean applicationRequired);

	private void removeChoiceTreeEntry(Type type) {

		if (type != null) {
			if (type.isRepresentedAsTreeNode() && type.getDOM().getEditor() != null
					&& type.getDOM().getEditor().getTreeModel() != null) {
				type.getDOM().getEditor().getTreeModel().removeNode(type);
			}
			// For a choice, only the chosen branch can have tree entries, so the recursion follows
			// only the chosen type.
			if (type.isComposite() && type.isChoice()) {

				removeChoiceTreeEntry(type.getChoosenType());
			} else {
				if (type.getDirectChildren() != null) {
					List childs = type.getDirectChildren();
					if (childs.size() > 0) {
						Iterator iterator = childs.iterator();
						while (iterator.hasNext()) {
							Type child = (Type) iterator.next();
							removeChoiceTreeEntry(child);
						}
					}
				}
			}
		}
	}

	private void addChoiceTreeEntry(Type type) {

		if (type != null) {
			if (type.isRepresentedAsTreeNode() && type.getDOM().getEditor() != null
					&& type.getDOM().getEditor().getTreeModel() != null) {
				type.getDOM().getEditor().getTreeModel().insertNode(type);
			}
			// A choice with no chosen type falls through to its direct children.
			if (type.isComposite() && type.isChoice() && type.hasChoosenType()) {

				addChoiceTreeEntry(type.getChoosenType());
			} else if (type.getDirectChildren() != null) {
				// The loop iterates over a copy, so changes to the child list during insertNode do
				// not affect it.
				List childs = new Vector(type.getDirectChildren());
				if (childs.size() > 0) {
					Iterator iterator = childs.iterator();
					while (iterator.hasNext()) {
						Type child = (Type) iterator.next();
						addChoiceTreeEntry(child);
					}
				}
			}
		}
	}

	/**
	 * Displays the choice item that corresponds to the given element.
	 */
	public void showChoice(Type type) {
		// The previous choice's view and its tree entries are removed before the new choice is
		// shown.
		if (_visibleComponent != null) {
			Type visibleType = ((Visualizer) _visibleComponent).getModel();
			removeChoiceTreeEntry(visibleType);

			getSelectedPanel().remove(_visibleComponent);
		}

		if (type != null) {
			if (!type.getStyle().isRepresentedAsTreeNode() || !type.getStyle().isSelfViewHolder()) {
				if (isUsingComboBox()) {
					// select the entry without firing a selection action
					getComboBox().removeActionListener(this);
					int indexOfType = -1;
					for (int a = 0; a < getComboBox().getItemCount(); a++) {
						ChoiceName choiceName = (ChoiceName) getComboBox().getItemAt(a);
						if (choiceName.getTypeName().equals(type.getName())) {
							indexOfType = a;
							break;
						}
					}
					getComboBox().setSelectedIndex(indexOfType);
					getComboBox().addActionListener(this);
				} else {
					selectRadioButton(type.getName());
				}

				if (!type.isEmpty()) {
					// in case that we serialized one choice by default. remove
					// NONE entry
					if (getStyle().isSingleChoiceAndSerialize()) {
						if (isUsingComboBox()) {
							ChoiceName choiceName = (ChoiceName) _choiceComboBox.getModel().getElementAt(0);
							if (choiceName.getTypeName().equals(" ")) {
								_choiceComboBox.removeItemAt(0);
								type.setSerializable(true, false);
							}
						} else {
							Enumeration buttons = getButtonGroup().getElements();
							// This assumes the group has at least one button and that the first
							// one is the "none" button added by initRadioButtons.
							JAXJRadioButton button = (JAXJRadioButton) buttons.nextElement();
							if (button.getText() != null
									&& button.getText().equals(GUIComponentNLS.getInstance().getNLSNoneText(getDOM()))) {
								getButtonGroup().remove(button);

								// we just remove the first entry
								getRadioButtonPanel().remove(0);
								// with the JGoodies plastic UI, also remove the
								// following component
								if (button.getUI().getClass().getName()
										.equals("com.jgoodies.plaf.plastic.PlasticXPRadioButtonUI")) {
									getRadioButtonPanel().remove(0);
								}
								type.setSerializable(true, false);
							}
						}
					}

					_visibleComponent = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(type, _context);
					if (_visibleComponent != null) {
						// A composite wrapping a single simple child is shown without its own
						// border.
						if (isSimpleComposite(type)) {
							_visibleComponent.setBorder(null);
						}
						showSelection(_visibleComponent);
					}
				}

			}
			// Tree entries are added even when the type skipped the selection step above.
			if (!type.isEmpty()) {
				addChoiceTreeEntry(type);
			}
		}
		updateUI();
	}

	/**
	 * Does nothing for composite views.
	 */
	public void showLabel(boolean show) {
	}

	private void showSelection(JComponent component) {
		getSelectedPanel().add(component);
	}

	/**
	 * Displays tab of visualizer with given type and index.
	 */
	public void showTab(Type selectedType, Object component) {
		Component swingComponent = (Component) component;

		if (getTabbedPane() != null) {
			int index = getTabbedPane().indexOfComponent(swingComponent);

			// The component is usually not a direct tab component, because tabs hold the indent
			// panel. The fallback finds the tab by caption title, and the first tab with that
			// title wins.
			if (index == -1) {
				Type tabbedType = ((Visualizer) swingComponent).getModel();

				index = getTabbedPane().indexOfTab(tabbedType.getStyle().getCaptionTitleLabel());
				if (index != -1) {
					getTabbedPane().setSelectedIndex(index);
					JPanel holderPanel = (JPanel) getTabbedPane().getSelectedComponent();
					// The tab's indent panel is cleared and switched to a BorderLayout.
					// showTabType checks for that layout class when it later adds content.
					holderPanel.removeAll();
					holderPanel.setLayout(new BorderLayout());
					holderPanel.add(swingComponent, BorderLayout.CENTER);
				}
			} else {
				getTabbedPane().setSelectedIndex(index);
			}
		}
	}

	/**
	 * Disposes current view.
	 */
	public void release() {
		// Virtual types from table layout cells are released from the factory cache, because they
		// belong to this view only.
		if (getModel() != null && getModel().hasUIDefinition()) {
			FormLayoutInfo layout = getStyle().getTableLayoutManager();
			if (layout != null) {
				List cellList = layout.getCells();

				for (int i = 0; i < cellList.size(); i++) {
					Type virtuellType = ((TableCell) cellList.get(i)).getType();
					if (virtuellType != null && virtuellType.isVirtual()) {
						TypeVisualizerFactory.getInstance().releaseCache(virtuellType);
					}
				}
			}
		}

		if (_choiceComboBox != null) {
			_choiceComboBox.removeFocusListener(this);
		}
		if (getDOM() != null) {
			getDOM().removeDOMChangeListener(this);
		}
		_group = null;
		_choiceComboBox = null;
		_visualizers = null;
		// The change listeners are removed before the reference is dropped. A later getTabbedPane
		// call would create a new pane.
		if (_tabbedPane != null) {
			_tabbedPane.removeChangeListener(UIController.getInstance());
			_tabbedPane.removeChangeListener(this);
		}
		_tabbedPane = null;
		_visibleComponent = null;
		_choicePanel = null;
		_selectedPanel = null;
		_selectionPanel = null;
		_optionalCheckBox = null;
		_componentHolderPanel = null;
		_choiceRadioButtonPanel = null;
		_choiceComboBoxPanel = null;
		_componentHolderTableLayout = null;
		// The list is cleared before the reference is dropped. The getter would create an empty
		// list again.
		getChoiceGuiElements().clear();
		_choiceGuiElements = null;
		super.release();
	}

	protected JComponent createEditorComponent() {
		return null;
	}

	void showTabType(JTabbedPane pane, Type tabType) {
		JPanel tabSpaceHolder = null;
		if (pane.getSelectedComponent() != null && tabType != null) {

			Visualizer visualizer = (Visualizer) getVisualizers().get(tabType.getName());

			// Tab content is built lazily on first selection and cached by name for later
			// selections.
			if (visualizer == null) {
				tabType.putClientProperty("tabHolder", pane);
				visualizer = TypeVisualizerFactory.getInstance().getVisualizer(tabType, _context);
				// virtual visualizers are not added to the tab
				if (TypeVisualizerFactory.getInstance().isVirtualVisualizer(visualizer))
					return;

				// wrap the visualizer in a space holder for top and bottom
				// tab spacing
				if (getDOM().getGlobalDefinition().hasTabsTopSpace()
						|| getDOM().getGlobalDefinition().hasTabsBottomSpace()) {
					int topSpace = getDOM().getGlobalDefinition().getTopSpaceTabs();
					int bottomSpace = getDOM().getGlobalDefinition().getBottomSpaceTabs();

					String pref = "pref";
					String column = "f:p:g(100)";
					// Example: top 8 and bottom 4 give "8px,pref,8px" with 4 at the end, that is
					// "8px,pref,4px". The visualizer goes into row 2.
					String row = ""+topSpace+"px"+","+pref+","+bottomSpace+"px";

					FormLayout verticalIndentForTabsTL = new FormLayout(column, row);
					tabSpaceHolder = new JPanel(verticalIndentForTabsTL);
					tabSpaceHolder.setName("tabSpaceHolder");
					tabSpaceHolder.add((JComponent) visualizer, "1,2");
				}

				getVisualizers().put(tabType.getName(), visualizer);

				if (tabSpaceHolder == null) {
					JPanel holderPanel = (JPanel) pane.getSelectedComponent();
					// showTab may have replaced the tab panel's layout with a BorderLayout.
					// Otherwise the panel still has the indent FormLayout from addTab, whose
					// content cell is 2,2.
					if (holderPanel.getLayout().getClass() == BorderLayout.class) {
						holderPanel.add((JComponent) visualizer, BorderLayout.CENTER);
					} else {
						holderPanel.add((JComponent) visualizer, "2,2");
					}
				} else {
					((JPanel) pane.getSelectedComponent()).add(tabSpaceHolder, "2,2");
				}
				EditablePanel editor = getDOM().getEditor();
				if (editor != null) {
					((javax.swing.JComponent) editor).updateUI();
				}

			}
			AbstractView view = (AbstractView) visualizer;

			// The tree entry is not highlighted during the build, or while the tree selection is
			// itself driving this tab change.
			if (!_isInitializing && !getEditor().isSelectingTreeNode()) {
				view.highlightTreeEntry(tabType);
			}
			view.focusFirstComponent(true);
		}
	}

	/**
	 * Handles change events, to be more precise, tab changes. Selects and
	 * builds selected tabbed component of <code>JTabbedPane</code> and focuses
	 * in tree.
	 */
	public void stateChanged(ChangeEvent event) {
		if (getModel() == null) {
			return;
		}
		// Change events fired by insertTab inside addTab are ignored.
		if (!_isInsertingTab) {
			JTabbedPane pane = (JTabbedPane) event.getSource();
			Type tabType = getSelectedTabType();
			showTabType(pane, tabType);
		}
	}

	protected double getDefaultComponentHeight() {
		// plug-ins and vertical radio buttons use no default height
		if (getStyle().isUsingPlugIn() == false
				&& (getStyle().isChoiceAsRadioButton() == false || getStyle().isChoiceOrientationHorizontal() == true))
			return super.getDefaultComponentHeight();
		else
			return 0;
	}

	protected String getStringDefaultComponentHeight() {
		// plug-ins and vertical radio buttons use the preferred height
		if (getStyle().isUsingPlugIn() == false
				&& (getStyle().isChoiceAsRadioButton() == false || getStyle().isChoiceOrientationHorizontal() == true))
			return super.getStringDefaultComponentHeight();
		else
			return "pref";
	}

	public void setChoosenKeyValue(String xpathRelativeToChoosenKey, String newValue) {
	}

	public void setChoosenKeyContextValue(String xpathRelativeToChoosenKeyContext, String newValue) {
	}

	public Type getModel() {
		return _model;
	}

	protected Vector getChoiceGuiElements() {
		if (_choiceGuiElements == null) {
			_choiceGuiElements = new Vector();
		}
		return _choiceGuiElements;
	}

	/**
	 * Factory method for creation of popup menu for general purposes.
	 */
	protected JPopupMenu createPopUpMenu() {
		JPopupMenu popUpMenu = null;
		if (getDOM().getGlobalDefinition().isAllowingCopyPaste()) {
			// Returns null when copy and paste are not allowed, so the tab pane then gets no popup
			// menu.
			popUpMenu = new JPopupMenu("------");

			Action copyContentAction = new AbstractAction(
					GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_copy_content", "copy content"),
					BrireLinProperties.getImageIcon("com/brirelin/core/images/files/copy_16x16.gif")) {

				public void actionPerformed(ActionEvent e) {
					Type tabType = getSelectedTabType();
					if (tabType != null) {
						getDOM().getClipBoard().copy(tabType);
					}
				}
			};
			popUpMenu.add(new JMenuItem(copyContentAction));

			Action pasteContentAction = new AbstractAction(
					GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_paste_content", "paste content"),
					BrireLinProperties.getImageIcon("com/brirelin/core/images/files/pasteContent_16x16.gif")) {

				public void actionPerformed(ActionEvent e) {
					Type tabType = getSelectedTabType();
					if (tabType != null && getDOM().getClipBoard().canPaste(tabType)) {
						getDOM().getClipBoard().paste(tabType, null, false, false);
						// Key references are checked again after a paste, because the pasted
						// content may change key values.
						getDOM().validateKeyRefIntegrity(true);
					}
				}
			};
			popUpMenu.add(new JMenuItem(pasteContentAction));
		}
		return popUpMenu;
	}

	public Type getSelectedTabType() {
		Type tabType = null;
		if (getTabbedPane() != null && getTabbedPane().getSelectedComponent() != null) {
			// The type was stored on each tab's indent panel as a client property in addTab.
			tabType = (Type) ((JComponent) getTabbedPane().getSelectedComponent())
					.getClientProperty(CLIENT_PROPERTY_TAB_TYPE);
		}
		return tabType;
	}

	private JPanel getSelectedPanel() {
		if (_selectedPanel == null) {
			_selectedPanel = new JPanel();
			_selectedPanel.setName("selectedPanel");
		}
		return _selectedPanel;
	}

	private JPanel getSelectionPanel() {
		return _selectionPanel;
	}

	private void setSelectionPanel(JPanel selectionPanel) {
		_selectionPanel = selectionPanel;
	}

	private int getCurrentTabIndex(Type type) {
		if (type != null && getTabbedPane() != null) {
			for (int a = 0; a < getTabbedPane().getTabCount(); a++) {
				Type tabType = (Type) ((JComponent) getTabbedPane().getComponentAt(a))
						.getClientProperty(CLIENT_PROPERTY_TAB_TYPE);
				if (tabType == type) {
					return a;
				}
			}
		}
		return -1;
	}

	public void setSelectedTab(Type type) {
		if (type != null && getTabbedPane() != null) {
			int currentTabIndex = getCurrentTabIndex(type);
			if (currentTabIndex > -1 && currentTabIndex < getTabbedPane().getTabCount()) {
				getTabbedPane().setSelectedIndex(currentTabIndex);
			}
		}
	}

	/**
	 * Sets the tabbed pane.
	 */
	protected void setTabbedPane(JAXJTabbedPane _tabbedPane) {
		this._tabbedPane = _tabbedPane;
	}

	/**
	 * Returns current tabbed pane and creates one, if necessary.
	 */
	protected JAXJTabbedPane getTabbedPane() {
		if (_tabbedPane == null) {
			_tabbedPane = new JAXJTabbedPane();
			_tabbedPane.setFont(FontFactory.getTabFontDefinition().createFont());
			_tabbedPane.setPopUpMenu(createPopUpMenu());
		}
		return _tabbedPane;
	}

	/**
	 * Sets label of tab corresponding to first given argument.
	 */
	public void setTabName(String oldName, String newName) {
		// Tabs are matched by title; the first tab with that title is renamed.
		int index = getTabbedPane().indexOfTab(oldName);
		if (index != -1) {
			getTabbedPane().setTitleAt(index, newName);
		}
	}

	private JPanel getRadioButtonPanel() {
		return _radioButtonPanel;
	}

	/**
	 * Applies a table layout to the given view. The layout is mapped via style
	 * annotations.
	 */
	private void applyTableLayout(JPanel holderPanel) {
		FormLayoutInfo layout = getStyle().getTableLayoutManager();
		JPanel tablePanel = FormLayoutBuilder.applyTableLayout(this, getModel(), _context, layout, holderPanel);
		FormLayout tableLayout = (FormLayout) tablePanel.getLayout();
		JComponent captionPanel = tablePanel;
		// With a caption, the table border is dropped and the caption panel wraps the table. Tabs
		// and children of a choice get no table border either.
		if (getStyle().hasCaption()) {
			tablePanel.setBorder(null);
			captionPanel = getCaptionPanel(captionPanel);
		} else if (getStyle().isRepresentedAsTab()
				|| (getModel().getParent() != null && getModel().getParent().isChoice())) {
			tablePanel.setBorder(null);
		}
		setParentTableLayout(tableLayout);
		setParentTablePanel(tablePanel);
		addComponentToComponentHolder(holderPanel, captionPanel);
	}
}
