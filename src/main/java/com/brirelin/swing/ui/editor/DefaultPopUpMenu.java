/*
 * Builds the right-click menu for a navigation tree node, choosing a single-node or multi-select
 * layout from the tree's selection count. checkEnabling turns the node's style and its parent
 * list's cardinality into the allow flags, and the builders read those fields afterwards, so it
 * must run first. Every item sends its action command to the tree, which is registered as its
 * listener. The search action, searcher and result processor are each created once per menu. The
 * add overrides clear the inherited _isEmpty flag, and addSeparator avoids leading or doubled
 * separators.
 */
package com.brirelin.swing.ui.editor;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.ImageHelper;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.search.DefaultTypeSearcher;
import com.brirelin.core.util.search.Search;
import com.brirelin.core.util.search.SearchResultProcessor;
import com.brirelin.core.util.search.TypeComparator;
import com.brirelin.core.xui.ButtonEnabling;
import com.brirelin.core.xui.ListInfo;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.swing.ui.tools.GUITools;
import com.brirelin.swing.ui.tools.search.Find;
import com.brirelin.swing.ui.tools.search.RuleTypeListRenderer;
import com.brirelin.swing.ui.tools.search.TypeSearchResultProcessor;
import com.brirelin.swing.ui.visualizers.AbstractListTypeView;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.border.BevelBorder;
import javax.swing.tree.TreePath;

/**
 * This class is used to display the specific PopupMenu. It is displayed based
 * on the node that was selected from the given Tree View.
 * 
 */
public class DefaultPopUpMenu extends AbstractPopUpMenu {

	/**
	 * Set by checkEnabling; the recursive-composite branch of initialize overwrites it, and it
	 * then controls the choice add items, the recursive add item and paste content.
	 */
	private boolean isSelectionOnly = false;
	private boolean allowAdding = false;
	private boolean allowCopying = false;
	private boolean allowDeleting = false;
	private boolean allowSearch = false;

	// for sorting
	private ListInfo tableInfo;

	/**
	 * Submenu with one add item per choice name; only set when the node is a list whose editing
	 * type is a choice.
	 */
	protected JMenu _choiceMenu;

	/**
	 * Built on first call to getSearchTypeAction and reused for the life of this menu.
	 */
	private Action _searchTypeAction;
	private DefaultTypeSearcher _searcher;
	private SearchResultProcessor _resultProcessor;

	/**
	 * Creates a new DefaultPopUpMenu.
	 * 
	 * @param tree
	 *            the calling navigation tree
	 * @param treeNode
	 *            the selected tree node.
	 */
	public DefaultPopUpMenu(NavigationTree tree, TreeNode treeNode) {
		super(tree, treeNode);

		// More than one selected path switches to the reduced copy/delete menu.
		boolean isMultiSelect = getTree().getSelectionCount() > 1;

		if (isMultiSelect) {
			initializeMultiSelect();
		} else {
			initialize();
		}
	}

	/**
	 * This method is used to initialize the contents of the PopupMenu.
	 */
	protected void initialize() {
		String menuText = null;
		String typeText = null;

		// Must precede the item building, which reads allowAdding, allowCopying, allowDeleting,
		// isSelectionOnly and tableInfo as set here.
		checkEnabling(getType());

		setBorder(new BevelBorder(BevelBorder.RAISED));
		addPopupMenuListener(getTree());

		// List Handling
		if (getType().getParent() != null && getType().getParent().isList()) {
			// the add and add before option will only be available if
			// the editingType is not a choice!
			if (!getType().getParentList().getEditingType().isChoice()) {
				// Label resolution: start from the visual name, switch to the caption title label
				// when the style has a tree label formula, and fall back to the type name when the
				// result is the literal text "NULL".
				typeText = getType().getParentList().getEditingType()
						.getVisualName();
				if (getType().getParentList().getEditingType().getStyle()
						.hasTreeLabelFormulaExpression()) {
					typeText = getType().getParentList().getEditingType()
							.getStyle().getCaptionTitleLabel();
				}
				if (typeText != null && typeText.equals("NULL")) {
					typeText = getType().getParentList().getEditingType()
							.getName();
				}
				JMenuItem item = new JMenuItem();
				// With the default texts and a label of Item, this yields "Add (Item) before".
				menuText = GUIComponentNLS.getInstance().getNLSText(
						getType().getDOM(), "button_add", "Add")
						+ " ("
						+ typeText
						+ ") "
						+ GUIComponentNLS.getInstance().getNLSText(
								getType().getDOM(), "button_add_before",
								"before");
				item.setText(menuText);
				item.setActionCommand("ADD_BEFORE_NODE");
				item.addActionListener(getTree());
				// allowAdding has already been cleared by checkEnabling if the parent list's
				// cardinality check rejects one more element.
				item.setEnabled(allowAdding);
				item.setIcon(BrireLinProperties
						.getImageIcon("com/brirelin/core/images/files/insertRow-before.gif"));
				add(item);

				item = new JMenuItem();
				menuText = GUIComponentNLS.getInstance().getNLSText(
						getType().getDOM(), "button_add", "Add")
						+ " ("
						+ typeText
						+ ") "
						+ GUIComponentNLS.getInstance().getNLSText(
								getType().getDOM(), "button_add_after", "after");
				item.setText(menuText);
				item.setActionCommand("ADD_AFTER_NODE");
				item.addActionListener(getTree());
				item.setEnabled(allowAdding);
				item.setIcon(BrireLinProperties
						.getImageIcon("com/brirelin/core/images/files/insertRow-after.gif"));
				add(item);
				addSeparator();
			}

			// Copy and Delete are added for every list element, including lists whose editing type
			// is a choice.
			JMenuItem item = new JMenuItem();

			menuText = GUIComponentNLS.getInstance().getNLSText(
					getType().getDOM(), "button_copy", "Copy");
			item.setText(menuText);
			item.setActionCommand("COPY_NODE");
			item.addActionListener(getTree());
			item.setEnabled(allowCopying);
			item.setIcon(BrireLinProperties
					.getImageIcon("com/brirelin/core/images/files/copy_16x16.gif"));
			add(item);

			// Dom remove operation
			item = new JMenuItem();
			menuText = GUIComponentNLS.getInstance().getNLSText(
					getType().getDOM(), "button_delete", "Delete");
			item.setText(menuText);
			item.setActionCommand("REMOVE_NODE");
			item.addActionListener(getTree());
			item.setEnabled(allowDeleting);
			item.setIcon(BrireLinProperties
					.getImageIcon("com/brirelin/core/images/files/delete_16x16.gif"));
			add(item);
			addSeparator();

			// add move Up / moveDown menu items for list elements
			AbstractListTypeView listView = (AbstractListTypeView) TypeVisualizerFactory
					.getInstance().getVisualizer(getType().getParentList())
					.getImplementation();
			// The list view receives this menu through initForTreeMenu, and its move actions are
			// enabled only when the parent list holds at least two elements; the element's
			// position in the list is not checked here.
			if (listView != null && getType().getParentList().size() > 1) {
				listView.initForTreeMenu(this);
				listView.getMoveUpAction().setEnabled(true);
				listView.getMoveDownAction().setEnabled(true);
			}
		}

		// Adding operation
		if (getType().isList()) {
			Type editingType = ((ListType) getType()).getEditingType();

			// A choice editing type produces an Add submenu instead of a single item.
			if (editingType.isChoice()) {
				menuText = GUIComponentNLS.getInstance().getNLSText(
						getType().getDOM(), "button_add", "Add");

				_choiceMenu = new JMenu(menuText);
				String[] choices = ((CompositeType) editingType)
						.getRelevantChoiceNames();

				for (int i = 0; i < choices.length; i++) {
					JMenuItem item = new JMenuItem();

					String pVisualText = null;
					typeText = choices[i];
					pVisualText = typeText;

					// use the label of the choice type itself rather than the
					// name of the editing type
					Type choiceType = editingType.getDirectChild(typeText);

					if (choiceType == null) {
						if (editingType.isAbstract()) {
							choiceType = DOMHelper.getDerivedType(editingType,
									typeText, false);
							if (choiceType != null) {
								choiceType.setDOM(editingType.getDOM());
							}
						}
						if (choiceType != null) {
							pVisualText = choiceType.getStyle()
									.getTreeLabelText();
						}
					}

					item.setText(pVisualText);

					// Choice items ignore allowAdding and are disabled only in selection-only
					// mode.
					if (isSelectionOnly) {
						item.setEnabled(false);
					}

					// The client property carries the choice name, while the visible text may be
					// the derived type's label.
					item.putClientProperty("NODE_NAME_PROPERTY", typeText);
					item.setActionCommand("ADD_NODE");
					item.setIcon(BrireLinProperties
							.getImageIcon("com/brirelin/core/images/files/new_16x16.gif"));
					item.addActionListener(getTree());
					// The style's tree icon replaces the default new icon only when the style
					// names one and it loads as a non-null icon.
					if ((choiceType != null)
							&& (choiceType.getStyle().getTreeIcon() != null)) {
						ImageIcon icon = BrireLinProperties.getImageIcon(
								choiceType.getDOM().getFingerPrint().getXUIURL(),
								choiceType.getStyle().getTreeIcon());
						if (icon != null) {
							item.setIcon(icon);
						}
					}
					_choiceMenu.add(item);
				}

				add(_choiceMenu);
			} else {
				JMenuItem item = new JMenuItem();

				typeText = editingType.getVisualName();
				if (editingType.getStyle().hasTreeLabelFormulaExpression()) {
					typeText = editingType.getStyle().getCaptionTitleLabel();
				}
				if (typeText != null && typeText.equals("NULL")) {
					typeText = editingType.getName();

				}
				menuText = GUIComponentNLS.getInstance().getNLSText(
						getType().getDOM(), "button_add", "Add")
						+ " ("
						+ typeText + ")";

				item.setActionCommand("ADD_NODE");
				item.setText(menuText);
				item.setIcon(BrireLinProperties
						.getImageIcon("com/brirelin/core/images/files/new_16x16.gif"));
				item.setEnabled(allowAdding);
				// Unlike the choice items, the property here holds the resolved display text,
				// which is the type name only after the "NULL" fallback.
				item.putClientProperty("NODE_NAME_PROPERTY", typeText);
				item.addActionListener(getTree());
				add(item);
			}

			// sorting operation (only for those listTypes, that are handled in
			// a table )
			if (tableInfo != null && !isSelectionOnly
					&& tableInfo.allowReOrdering() && tableInfo.allowSorting()) {
				JMenu sortPopUp = new JMenu(GUIComponentNLS.getInstance()
						.getNLSText(getType().getDOM(), "button_sort", "Sort"));

				JMenuItem sortItem = new JMenuItem();
				menuText = GUIComponentNLS.getInstance().getNLSText(
						getType().getDOM(), "button_sort_asc", "Sort Asc");
				sortItem.setText(menuText);
				sortItem.setActionCommand("SORT_ASC");
				sortItem.addActionListener(getTree());
				// The sort icons load through ImageHelper, not BrireLinProperties.
				sortItem.setIcon(ImageHelper.getInstance().getImageIcon(
						"com/brirelin/core/images/files/arrowDown_16x16.gif"));
				sortPopUp.add(sortItem);

				sortItem = new JMenuItem();
				menuText = GUIComponentNLS.getInstance().getNLSText(
						getType().getDOM(), "button_sort_des", "Sort Desc");
				sortItem.setText(menuText);
				sortItem.setActionCommand("SORT_DES");
				sortItem.setIcon(ImageHelper.getInstance().getImageIcon(
						"com/brirelin/core/images/files/arrowUp_16x16.gif"));
				sortItem.addActionListener(getTree());
				sortPopUp.add(sortItem);

				add(sortPopUp);
			}

		} else if (getType().isComposite()
				&& ((CompositeType) getType()).isRecursive()
				&& !getType().hasRecursionBeenBuilt()) {
			JMenuItem item = new JMenuItem();

			// addSeparator ignores the call on an empty menu anyway; the count check makes that
			// explicit.
			if (getComponentCount() > 0) {
				addSeparator();
			}

			typeText = getType().getVisualName();
			if (typeText != null && typeText.equals("NULL")) {
				typeText = getType().getName();
			}
			menuText = GUIComponentNLS.getInstance().getNLSText(
					getType().getDOM(), "button_add", "Add")
					+ " ("
					+ typeText + ")";

			item.setActionCommand("ADD_RECURSIVE_NODE");

			// Overwrites the flag from checkEnabling. If the node already has a direct child under
			// this label, the add item is disabled, and so is paste content below.
			isSelectionOnly = getType().getDirectChild(typeText) != null;

			item.setText(menuText);
			if (isSelectionOnly) {
				item.setEnabled(false);
			}
			item.putClientProperty("NODE_NAME_PROPERTY", typeText);
			item.addActionListener(getTree());
			add(item);
		}

		// Copy and paste content are offered for every non-simple type, whether or not it is a
		// list element.
		if (!getType().isSimple()) {
			if (getComponentCount() > 0) {
				addSeparator();
			}

			JMenuItem item = new JMenuItem();
			item.setActionCommand("COPY_CONTENT");
			item.setText(GUIComponentNLS.getInstance().getNLSText(
					getType().getDOM(), "button_copy_content", "copy content"));
			item.setIcon(BrireLinProperties
					.getImageIcon("com/brirelin/core/images/files/copy_16x16.gif"));
			item.addActionListener(getTree());
			add(item);

			_pasteContentItem = new JMenuItem();
			_pasteContentItem.setActionCommand("PASTE_CONTENT");
			// Paste content depends only on selection-only mode; copy content is always enabled.
			_pasteContentItem.setEnabled(!isSelectionOnly);
			_pasteContentItem.setText(GUIComponentNLS.getInstance().getNLSText(
					getType().getDOM(), "button_paste_content",
					"paste content"));
			_pasteContentItem
					.setIcon(BrireLinProperties
							.getImageIcon("com/brirelin/core/images/files/pasteContent_16x16.gif"));
			_pasteContentItem.addActionListener(getTree());
			add(_pasteContentItem);
			addSeparator();

			// allowSearch starts false and is not changed in this class, so the node's style
			// normally decides.
			if (allowSearch || getType().getStyle().isTreeEntryAllowSearch()) {
				item = new JMenuItem();
				item.setAction(getSearchTypeAction());
				add(item);
			}

			// Expand/collapse needs the style to allow it and the tree node to have children.
			if (getType().getStyle().isTreeEntryAllowExpColapse()
					&& !getTreeNode().isLeaf()) {
				item = new JMenuItem();
				menuText = GUIComponentNLS.getInstance().getNLSText(
						getType().getDOM(), "tooltip_expand_collapse",
						"expand / collapse Item");
				item.setText(menuText);
				item.setActionCommand("EXP_COL_NODE");
				item.addActionListener(getTree());
				item.setEnabled(true);
				item.setIcon(BrireLinProperties
						.getImageIcon("com/brirelin/core/images/files/expand_16x16.gif"));
				add(item);
			}
		}
	}

	/**
	 * This method is used to initialize the contents of the PopupMenu for
	 * multiselect.
	 */
	private void initializeMultiSelect() {
		String menuText = null;

		setBorder(new BevelBorder(BevelBorder.RAISED));
		addPopupMenuListener(getTree());

		// The anchor node's flags decide Copy; the loop below then calls checkEnabling again for
		// every selected node, overwriting the fields.
		checkEnabling(getType());

		// List Handling
		if (getType().getParent() != null && getType().getParent().isList()) {
			JMenuItem item = new JMenuItem();
			menuText = GUIComponentNLS.getInstance().getNLSText(
					getType().getDOM(), "button_copy", "Copy");
			item.setText(menuText);
			item.setActionCommand("COPY_NODES");
			item.addActionListener(getTree());
			item.setEnabled(allowCopying);
			add(item);

			// Dom remove operation
			item = new JMenuItem();
			menuText = GUIComponentNLS.getInstance().getNLSText(
					getType().getDOM(), "button_delete", "Delete");
			item.setText(menuText);
			item.setActionCommand("REMOVE_NODES");
			item.addActionListener(getTree());

			// check here if all selected nodes has the same parent
			// and all selected nodes can be deleted.

			TreePath paths[] = getTree().getSelectionPaths();
			Type cParent = null;

			// Every selected node must be deletable and share one list parent, and the first node
			// fixes that parent. On the first failure the method returns before the Delete item is
			// added, so the menu then shows only Copy.
			for (int i = 0; i < paths.length; i++) {
				TreeNode aSNode = (TreeNode) paths[i].getLastPathComponent();
				Type aSType = aSNode.getType();
				boolean aMSCanBeDeleted = checkEnabling(aSType)._canDelete;

				if (cParent == null) {
					cParent = aSType.getParent();
					// one node can't be deleted or is child of a composite
					if (!cParent.isList() || !aMSCanBeDeleted) {
						allowDeleting = false;
						return;
					}

				} else {
					// one node can't be deleted or has a different parent
					if (!(aSType.getParent() == cParent) || !aMSCanBeDeleted) {
						allowDeleting = false;
						return;
					}
				}
			}
			// After a full loop the flags come from the last node's checkEnabling, so the
			// cardinality check reflects removing one element. For example, three deletable
			// siblings give the last sibling's result.
			item.setEnabled(allowDeleting);
			add(item);
		}
	}

    /**
     * JPopupMenu's add(Action) builds an item and routes it through add(JMenuItem), so _isEmpty is
     * still cleared.
     */
    @Override
    public JMenuItem add(Action action)
    {
        return super.add(action);
    }

	@Override
	public JMenuItem add(JMenuItem menuItem)
    {
		// Cleared on every item added, so the owner can tell whether the menu has anything to
		// show.
		_isEmpty = false;
		return super.add(menuItem);
	}

	@Override
	public Component add(Component comp)
    {
		_isEmpty = false;
		return super.add(comp);
	}

	/**
	 * This method is used to find out the nature of enablement of the available
	 * options. It checks for the conditions whether the options has to be
	 * enabled or not.
	 */
	public ButtonEnabling checkEnabling(Type forType) {
		// Starts from the style's flags, then tightens them for list children. Adding is blocked
		// when violateCardinality(1) reports true. Copying also requires adding, because a copy
		// becomes a new element. Deleting requires that violateCardinality(-1) is false and that
		// the list has at least one child. Each call overwrites this menu's fields.
		final ButtonEnabling be = StyleDefinition.checkEnabling(forType);
		this.allowAdding = be._canAdd;
		this.allowCopying = be._canCopy;
		this.allowDeleting = be._canDelete;
		this.isSelectionOnly = be._selectionOnly;
		this.tableInfo = be._listInfo;

		if (forType.getParent() != null && forType.getParent().isList()) {
			ListType lm = (ListType) forType.getParent();
			this.allowAdding = allowAdding && !lm.violateCardinality(1);
			// Copying inherits the already-reduced allowAdding: with _canCopy true but a list that
			// rejects one more element, copying ends up false.
			this.allowCopying = allowAdding && allowCopying;
			this.allowDeleting = allowDeleting
					&& !lm.violateCardinality(-1)
					&& lm.getDirectChildren().size() > 0;
		}
		return be;
	}

	protected Action getSearchTypeAction() {
		if (_searchTypeAction == null) {

			// The title uses the NLS lookup without a DOM, unlike the other menu texts here.
			_searchTypeAction = new AbstractAction(GUIComponentNLS
            .getInstance()
            .getNLSText("button_search", "Search"),
			BrireLinProperties.getImageIcon("com/brirelin/core/images/files/search_16x16.gif")) {

						@Override
						public void actionPerformed(ActionEvent e) {

							// The shared Find instance is attached to a dialog for the DOM's
							// editor. The result processor, renderer and comparator are set again
							// on each invocation before the find tab is shown.
							final Find find = Find
									.getSharedInstance(GUITools
											.createDialogFor((JComponent) getType()
													.getDOM().getEditor()));

							find.setResultProcessor(getResultProcessor());
							find.setListRenderer(new RuleTypeListRenderer());
							getSearcher().setComparator(new TypeComparator());
							find.showFind(getSearcher());
							find.showFindTab();
						}
					};

		}
		return _searchTypeAction;
	}

	public Search getSearcher() {
		if (_searcher == null) {
			// The search is rooted at this menu's node and set to cover its subtree.
			_searcher = new DefaultTypeSearcher(getType());
			_searcher.setSearchDirective(DefaultTypeSearcher.SEARCH_SUBTREE);
		}
		return _searcher;
	}

	public SearchResultProcessor getResultProcessor() {
		if (_resultProcessor == null) {
			// Created lazily and kept, so repeated searches from this menu share one processor.
			_resultProcessor = new TypeSearchResultProcessor();
		}
		return _resultProcessor;
	}

	@Override
	public void addSeparator() {
		// Skips the separator when the menu is empty or already ends in one, so the conditional
		// separators in initialize never stack or lead.
		if (getComponentCount() > 0
				&& !(getComponent(getComponentCount() - 1) instanceof JPopupMenu.Separator))
			super.addSeparator();
	}
}
