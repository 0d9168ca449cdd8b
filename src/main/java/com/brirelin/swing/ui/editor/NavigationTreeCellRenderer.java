/*
 * Draws navigation tree entries in one of three ways: a panel with the node's icon, a check box
 * and the delegate's label when the node shows a check box; a panel holding a
 * SimpleTypeVisualizer's editor field when the type's style yields a SimpleType formula result;
 * otherwise the delegate's own label. Each call resets the delegate's icon and font and rebuilds
 * this one shared panel. The check box writes its state to whichever node was rendered last.
 */
package com.brirelin.swing.ui.editor;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.SimpleTypeVisualizer;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.swing.ui.tools.FontFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class NavigationTreeCellRenderer extends JPanel implements TreeCellRenderer {

	/**
	 * One check box serves every row; its selection is reloaded from the node on each check-box
	 * render.
	 */
	private JCheckBox _checkBox = new JCheckBox();
	/**
	 * Static, so created once for all renderers: one font for leaves and one for folders.
	 */
	private static Font _leafFont = FontFactory.getTreeEntryFontDefinition().createFont();
	private static Font _leafFolderFont = FontFactory.getTreeEntryFolderFontDefinition()
			.createFont();

	private DefaultTreeCellRenderer	_delegate;
	/**
	 * Set only when the value is a TreeNode, so a non-TreeNode row leaves the previous node in
	 * place for the check box listener.
	 */
	private TreeNode _treeNode;

	/**
	 * Creates a new tree renderer.
	 * 
	 * @param delegate the renderer used for the plain tree entries
	 */
	public NavigationTreeCellRenderer( DefaultTreeCellRenderer delegate ) {
		_delegate = delegate;
		setLayout( new BorderLayout() );
		setVisible( true );
		setOpaque( false );
		_checkBox.setOpaque( false );
		if ( _checkBox != null ) {
			_checkBox.addActionListener( new ActionListener() {

				public void actionPerformed( ActionEvent e ) {
					if ( _treeNode != null ) {
						_treeNode.setIsCheckBoxSelected( _checkBox.isSelected() );
					}
				}
			} );
		}
	}

	public Component getTreeCellRendererComponent( JTree tree, Object value, boolean sel,
			boolean expanded, boolean leaf, int row, boolean hasFocus ) {
		// Stays empty only on the non-TreeNode path, which passes the raw value to the delegate
		// instead.
		String visualName = "";
		if ( value instanceof TreeNode ) {
			_treeNode = (TreeNode)value;
			visualName = _treeNode.getVisualName();

			TreeNode treeNode = (TreeNode)value;
			Type type = treeNode.getType();
			// Without a type or a tool tip, the panel's tool tip is left as the last call set it.
			if ( type != null ) {
				String toolTip = treeNode.getToolTip();
				if ( toolTip != null ) {
					setToolTipText( toolTip );
				}
			}
			// Icons go to the delegate before it builds its component; a node without an icon gets
			// the default back so an earlier node's icon does not carry over.
			handleIcon( expanded, leaf, treeNode );

			if ( leaf ) {
				_delegate.setFont( _leafFont );
			} else {
				_delegate.setFont( _leafFolderFont );
			}

			Object formulaResult = null;
			if ( treeNode.showCheckBox() ) {
				Component defaultComponent = _delegate.getTreeCellRendererComponent( tree,
						visualName, sel, expanded, leaf, row, hasFocus );
				// The panel is shared between rows, so children from the previous call must be
				// removed before adding new ones.
				removeAll();
				setBorder( null );
				// A null size lets the layout size the panel from its children, undoing the fixed
				// size the visualizer branch may have set.
				setPreferredSize( null );
				if ( treeNode.getIcon() != null ) {
					add( new JLabel( treeNode.getIcon() ), BorderLayout.WEST );
				}
				add( _checkBox, BorderLayout.CENTER );
				add( defaultComponent, BorderLayout.EAST );
				_checkBox.setSelected( treeNode.isCheckBoxSelected() );
				return this;
			} else if ( type != null
					&& (formulaResult = type.getStyle().getTreeLabelFormulaResult()) instanceof SimpleType ) {
				// The formula result is captured inside the condition and passed here as the shown
				// type, with the node's type as context.
				Visualizer vis = TypeVisualizerFactory.getInstance().getVisualizer( 
						(Type)formulaResult, type, true );
				if ( vis instanceof SimpleTypeVisualizer ) {
					removeAll();
					setBorder( BorderFactory.createEmptyBorder( 0, 0, 1, 0 ) );
					// Height is 22 without an icon; with a 16-pixel icon the panel becomes 120 by
					// 16.
					int height = 22;
					if ( treeNode.getIcon() != null ) {
						height = treeNode.getIcon().getIconHeight();
					}
					setPreferredSize( new Dimension( 120, height ) );
					if ( treeNode.getIcon() != null ) {
						JPanel iconPanel = new JPanel( new BorderLayout() );
						// The icon sits on the tree's background colour with a 3-pixel gap on its
						// right before the editor field.
						iconPanel.setBackground( UIManager.getLookAndFeelDefaults().getColor(
								"Tree.background" ) );
						iconPanel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 3 ) );
						iconPanel.add(
								new JLabel( treeNode.getIcon() ),
								BorderLayout.CENTER );
						add( iconPanel, BorderLayout.WEST );
					}
					JComponent editorField = ((SimpleTypeVisualizer)vis).getEditorField();
					editorField.setBorder( null );
					add( editorField, BorderLayout.CENTER );
					return this;
				} else {
					// Any visualizer other than a SimpleTypeVisualizer falls back to the
					// delegate's plain label.
					return _delegate.getTreeCellRendererComponent( tree, visualName, sel, expanded,
							leaf, row, hasFocus );
				}
			} else {
				return _delegate.getTreeCellRendererComponent( tree, visualName, sel, expanded,
						leaf, row, hasFocus );
			}
		} else {
			return _delegate
					.getTreeCellRendererComponent( tree, value, sel, expanded, leaf, row, hasFocus );
		}
	}

	/**
	 * Only the slot that matches the node's state is changed: leaf, open or closed.
	 */
	private void handleIcon( boolean expanded, boolean leaf, TreeNode treeNode ) {
		if ( treeNode.getIcon() != null ) {
			if ( leaf ) {
				_delegate.setLeafIcon( treeNode.getIcon() );
			} else if ( expanded ) {
				_delegate.setOpenIcon( treeNode.getIcon() );
			} else {
				_delegate.setClosedIcon( treeNode.getIcon() );
			}
		} else {
			if ( leaf ) {
				_delegate.setLeafIcon( _delegate.getDefaultLeafIcon() );
			} else if ( expanded ) {
				_delegate.setOpenIcon( _delegate.getDefaultOpenIcon() );
			} else {
				_delegate.setClosedIcon( _delegate.getDefaultClosedIcon() );
			}
		}
	}

	public JCheckBox getCheckBox() {
		return _checkBox;
	}
}
