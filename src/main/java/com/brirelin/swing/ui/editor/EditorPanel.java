package com.brirelin.swing.ui.editor;

import com.brirelin.core.dom.Document;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * The editor of one document: the navigation tree (when the document shows one) beside the
 * workspace, with the table of the document's messages below the workspace.
 */
public class EditorPanel extends AbstractEditorPanel {

	public EditorPanel(Document dom) {
		super(dom);
		setLayout(new BorderLayout());
		// init() comes before the split panes are built because they use _workspace and
		// _navigationTree.
		init();
		JSplitPane workspaceSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _workspace,
				_workspace.getMessageTablePanel());
		// The workspace gets 85% of any change in height and the message table 15%.
		workspaceSplit.setResizeWeight(0.85);
		JComponent content = workspaceSplit;
		// Without the tree, the workspace split fills the whole panel.
		if (dom.getGlobalDefinition().isShowingTree()) {
			JSplitPane treeSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(_navigationTree),
					workspaceSplit);
			treeSplit.setDividerLocation(250);
			content = treeSplit;
		}
		add(content, BorderLayout.CENTER);
	}
}
