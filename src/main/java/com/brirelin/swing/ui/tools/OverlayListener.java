package com.brirelin.swing.ui.tools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Shows the whole node of a tree row that the tree's visible area cuts off, drawn by the tree's
 * renderer in a popup over the row, while the mouse is on that row. A click on the overlay goes to
 * the tree.
 */
public class OverlayListener extends MouseAdapter {

	private JTree _tree;
	private Popup _popup;
	private Overlay _overlay;
	private int _row = -1;

	public OverlayListener(JTree tree) {
		_tree = tree;
		tree.addMouseListener(this);
		tree.addMouseMotionListener(this);
	}

	public void mouseMoved(MouseEvent e) {
		int row = _tree.getRowForLocation(e.getX(), e.getY());
		// Moving within the same row keeps the overlay; only a change of row replaces it.
		if (row != _row) {
			hideOverlay();
			_row = row;
			if (row >= 0) {
				showOverlay(row);
			}
		}
	}

	public void mouseExited(MouseEvent e) {
		// the mouse leaves the tree for the overlay lying on it
		if (_overlay != null && _overlay.isShowing()) {
			Point p = SwingUtilities.convertPoint(_tree, e.getPoint(), _overlay);
			if (_overlay.contains(p)) {
				return;
			}
		}
		hideOverlay();
		_row = -1;
	}

	private void showOverlay(int row) {
		Rectangle bounds = _tree.getRowBounds(row);
		// Rows wholly in view, rows without bounds and a tree not on screen get no overlay; the
		// screen conversion needs a showing tree.
		if (bounds == null || _tree.getVisibleRect().contains(bounds) || !_tree.isShowing()) {
			return;
		}
		TreePath path = _tree.getPathForRow(row);
		Object node = path.getLastPathComponent();
		// The renderer is asked for the row's real selection and expansion but never for focus.
		Component renderer = _tree.getCellRenderer().getTreeCellRendererComponent(_tree, node,
				_tree.isRowSelected(row), _tree.isExpanded(row), _tree.getModel().isLeaf(node), row, false);
		_overlay = new Overlay(renderer, bounds.getSize());
		Point p = bounds.getLocation();
		// The popup is placed in screen coordinates, exactly over the row, so the overlay covers
		// it and reaches past the visible area.
		SwingUtilities.convertPointToScreen(p, _tree);
		_popup = PopupFactory.getSharedInstance().getPopup(_tree, _overlay, p.x, p.y);
		_popup.show();
	}

	private void hideOverlay() {
		if (_popup != null) {
			_popup.hide();
			_popup = null;
			_overlay = null;
		}
	}

	/**
	 * Stops showing overlays and listening to the tree.
	 */
	public void release() {
		hideOverlay();
		// A second call changes nothing; afterwards the overlay no longer forwards events.
		if (_tree != null) {
			_tree.removeMouseListener(this);
			_tree.removeMouseMotionListener(this);
			_tree = null;
		}
	}

	/**
	 * Paints the renderer component; mouse events go on to the tree.
	 */
	private class Overlay extends JComponent {
		/**
		 * The pane lets the renderer paint here without it being a child of the tree.
		 */
		private final CellRendererPane _pane = new CellRendererPane();
		private final Component _renderer;

		Overlay(Component renderer, Dimension size) {
			_renderer = renderer;
			add(_pane);
			setPreferredSize(size);
			addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					forward(e);
				}

				public void mouseReleased(MouseEvent e) {
					forward(e);
				}

				public void mouseClicked(MouseEvent e) {
					forward(e);
				}

				// Leaving the overlay forgets the row, so coming back onto it shows the overlay
				// again.
				public void mouseExited(MouseEvent e) {
					hideOverlay();
					_row = -1;
				}
			});
		}

		private void forward(MouseEvent e) {
			if (_tree != null) {
				// The event is converted to tree coordinates so the tree sees the click on the row
				// under the overlay.
				_tree.dispatchEvent(SwingUtilities.convertMouseEvent(this, e, _tree));
			}
		}

		protected void paintComponent(Graphics g) {
			_pane.paintComponent(g, _renderer, this, 0, 0, getWidth(), getHeight(), true);
		}
	}
}
