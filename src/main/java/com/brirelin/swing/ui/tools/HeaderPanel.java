package com.brirelin.swing.ui.tools;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.GUIComponentNLS;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

/**
 * Title bar above a part of a form, in one of four styles: a header (a gradient bar with the
 * title and an optional image), a classic separator (the title and an etched line after it), a
 * modern separator (the title over a gradient line) or a vertical separator (an etched upright
 * line). Its FunctionalGraphics draws clickable action images on it. For a type, a popup menu
 * copies and pastes that type's content where the document allows copy and paste.
 */
public class HeaderPanel extends JPanel {

	public static final int SEPARATOR_CLASSIC = 1;
	public static final int HEADER = 2;
	public static final int SEPARATOR_MODERN = 3;
	public static final int SEPARATOR_VERTICAL = 4;

	public static final int HORIZONTAL_GRADIENT = 0;
	public static final int VERTICAL_GRADIENT = 1;

	private static final int GAP = 4;

	private final Type _type;
	private String _title;
	private final int _height;
	private final int _style;
	private final int _indent;
	private final Color _startColor;
	private final Color _endColor;
	private final int _gradientDirection;
	private final Image _image;
	private Color _textColor;
	private boolean _popupMenuEnabled = true;
	private JPopupMenu _popupMenu;
	private final FunctionalGraphics _functionalGraphics;

	public HeaderPanel(String title, int style) {
		this(null, title, 0, style, 0, null, null, null, HORIZONTAL_GRADIENT, null, null);
	}

	/**
	 * @param type the type whose content the popup menu copies and pastes, or null
	 * @param height the least height, 0 for the height of the title
	 * @param style HEADER or one of the SEPARATOR_* styles
	 * @param indent space before the title
	 * @param startColor where the gradient starts, null for the look and feel's selection colour
	 * @param endColor where it ends, null for the background
	 * @param background null for the panel background
	 * @param gradientDirection HORIZONTAL_GRADIENT or VERTICAL_GRADIENT
	 * @param font null for the label font
	 * @param imageURL an image shown before the title, or null
	 */
	public HeaderPanel(Type type, String title, int height, int style, int indent, Color startColor,
			Color endColor, Color background, int gradientDirection, Font font, String imageURL) {
		_type = type;
		_title = title;
		_height = height;
		_style = style;
		_indent = indent;
		if (background != null) {
			setBackground(background);
		}
		// The end colour is read after any given background is set, so the default gradient fades
		// into that background.
		_startColor = startColor != null ? startColor : UIManager.getColor("textHighlight");
		_endColor = endColor != null ? endColor : getBackground();
		_gradientDirection = gradientDirection;
		setFont(font != null ? font : UIManager.getFont("Label.font"));
		_image = loadImage(imageURL);
		_functionalGraphics = new FunctionalGraphics(this);
		// Both press and release are checked because the popup trigger comes on press on some
		// platforms and on release on others.
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				showPopupMenu(e);
			}

			public void mouseReleased(MouseEvent e) {
				showPopupMenu(e);
			}
		});
	}

	private static Image loadImage(String imageURL) {
		if (imageURL == null) {
			return null;
		}
		try {
			// A string that parses as a URL is loaded from it; any other string is a resource
			// path, and a missing resource gives no image.
			return new ImageIcon(new URL(imageURL)).getImage();
		} catch (MalformedURLException e) {
			// not a URL: a resource path
			ImageIcon icon = BrireLinProperties.getImageIcon(imageURL);
			return icon != null ? icon.getImage() : null;
		}
	}

	/**
	 * Draws the action images of this header; its name keeps the callers' spelling.
	 */
	public FunctionalGraphics getFunctionalGrapics() {
		return _functionalGraphics;
	}

	public void setHeaderTitle(String title) {
		_title = title;
		revalidate();
		repaint();
	}

	public void setTextColor(Color textColor) {
		_textColor = textColor;
		repaint();
	}

	public void setPopupMenuEnabled(boolean enabled) {
		_popupMenuEnabled = enabled;
	}

	public String getToolTipText(MouseEvent event) {
		String text = _functionalGraphics.getToolTipText(event);
		return text != null ? text : super.getToolTipText(event);
	}

	private void showPopupMenu(MouseEvent e) {
		// No menu opens over an action image, so a popup click there stays with the action.
		if (_popupMenuEnabled && _type != null && e.isPopupTrigger()
				&& _type.getGlobalDefinition().isAllowingCopyPaste()
				&& _functionalGraphics.getActionInRange(e.getPoint()) == null) {
			JPopupMenu menu = getPopupMenu();
			// Item 1 is paste, the second item added; its state is set on every showing because
			// the clipboard content may have changed since.
			menu.getComponent(1).setEnabled(_type.getDOM().getClipBoard().canPaste(_type));
			menu.show(this, e.getX(), e.getY());
		}
	}

	private JPopupMenu getPopupMenu() {
		// The menu is built once, on first use, in the document's language at that time.
		if (_popupMenu == null) {
			String language = _type.getDOM().getLanguage();
			Action copy = new AbstractAction(GUIComponentNLS.getInstance().getNLSText(language,
					"button_copy_content", "copy content"),
					BrireLinProperties.getImageIcon("com/brirelin/core/images/files/copy_16x16.gif")) {
				public void actionPerformed(ActionEvent e) {
					_type.getDOM().getClipBoard().copy(_type);
				}
			};
			Action paste = new AbstractAction(GUIComponentNLS.getInstance().getNLSText(language,
					"button_paste_content", "paste content"),
					BrireLinProperties.getImageIcon("com/brirelin/core/images/files/pasteContent_16x16.gif")) {
				public void actionPerformed(ActionEvent e) {
					_type.getDOM().getClipBoard().paste(_type);
					// After a paste the key references of the document are checked again.
					_type.getDOM().validateKeyRefIntegrity(true);
				}
			};
			_popupMenu = new JPopupMenu();
			_popupMenu.add(copy);
			_popupMenu.add(paste);
		}
		return _popupMenu;
	}

	public Dimension getPreferredSize() {
		if (isPreferredSizeSet()) {
			return super.getPreferredSize();
		}
		FontMetrics fm = getFontMetrics(getFont());
		int textWidth = _title != null ? fm.stringWidth(_title) : 0;
		int imageWidth = _image != null ? _image.getWidth(this) + GAP : 0;
		int imageHeight = _image != null ? _image.getHeight(this) : 0;
		// For example, with a font height of 15, a 16-pixel image and a least height of 0, the
		// height is max(15, 16) + 4 = 20; action images 24 high raise it to 26.
		int height = Math.max(_height, Math.max(fm.getHeight(), imageHeight) + GAP);
		height = Math.max(height, _functionalGraphics.getSize().height + 2);
		if (_style == SEPARATOR_VERTICAL) {
			// The upright line needs at least 2 pixels, with a gap on each side: 10 pixels wide
			// with no title.
			return new Dimension(Math.max(textWidth, 2) + 2 * GAP, height);
		}
		// The row holds the indent, a gap, the image and its gap, the title, a gap and then the
		// action images.
		return new Dimension(_indent + GAP + imageWidth + textWidth + GAP + _functionalGraphics.getSize().width, height);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int width = getWidth();
		int height = getHeight();
		// The copy keeps paint and colour changes off the caller's Graphics and is disposed even
		// if painting fails.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			FontMetrics fm = g2.getFontMetrics(getFont());
			int x = _indent + GAP;
			// This centres the text vertically: with height 20, font height 15 and ascent 12, the
			// baseline is 2 + 12 = 14.
			int baseline = (height - fm.getHeight()) / 2 + fm.getAscent();
			int textWidth = _title != null ? fm.stringWidth(_title) : 0;
			switch (_style) {
				case HEADER:
					g2.setPaint(_gradientDirection == VERTICAL_GRADIENT
							? new GradientPaint(0, 0, _startColor, 0, height, _endColor)
							: new GradientPaint(0, 0, _startColor, width, 0, _endColor));
					g2.fillRect(0, 0, width, height);
					break;
				case SEPARATOR_CLASSIC:
					// The line starts one gap after the title, or at the indent when there is no
					// title.
					int lineX = x + textWidth + (textWidth > 0 ? GAP : 0);
					drawEtchedLine(g2, lineX, height / 2, width - 1, height / 2);
					break;
				case SEPARATOR_MODERN:
					// The modern line always fades into the background, whatever end colour was
					// given, and is 2 pixels high at the bottom.
					g2.setPaint(new GradientPaint(0, 0, _startColor, width, 0, getBackground()));
					g2.fillRect(0, height - 2, width, 2);
					break;
				case SEPARATOR_VERTICAL:
					// The upright line starts below the title's row, so the title is drawn at the
					// top instead of centred.
					drawEtchedLine(g2, width / 2, fm.getHeight(), width / 2, height - 1);
					baseline = fm.getAscent();
					break;
			}
			if (_image != null) {
				g2.drawImage(_image, x, (height - _image.getHeight(this)) / 2, this);
				x += _image.getWidth(this) + GAP;
			}
			if (_title != null) {
				g2.setFont(getFont());
				g2.setColor(_textColor != null ? _textColor : getForeground());
				g2.drawString(_title, x, baseline);
			}
			// Action images are painted last, over the bar and the title.
			_functionalGraphics.paint(g2, 0, 0, width, height);
		} finally {
			g2.dispose();
		}
	}

	private void drawEtchedLine(Graphics g, int x1, int y1, int x2, int y2) {
		// When the look and feel gives no separator colours, gray and white are used.
		g.setColor(UIManager.getColor("Separator.foreground") != null ? UIManager.getColor("Separator.foreground") : Color.gray);
		g.drawLine(x1, y1, x2, y2);
		g.setColor(UIManager.getColor("Separator.background") != null ? UIManager.getColor("Separator.background") : Color.white);
		// The light half of the etch lies one pixel to the right of an upright line and one pixel
		// below a level one.
		if (x1 == x2) {
			g.drawLine(x1 + 1, y1, x2 + 1, y2);
		} else {
			g.drawLine(x1, y1 + 1, x2, y2 + 1);
		}
	}
}
