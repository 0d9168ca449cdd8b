/*
 * Turns font settings into FontParams definitions and AWT Fonts for the Swing views. The static
 * getters read an optional definition string from the BrireLinProperties singleton and parse it
 * into a new FontParams. The (family, style, size, color) overloads start from such a base
 * definition and override it with the given values, and the create methods turn the result into a
 * Font. Some getters fall back to another getter rather than to a Swing key, forming chains that
 * end at a Swing defaults key.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.ui.FontParams;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.xui.TableCell;

import java.awt.Color;
import java.awt.Font;

/**
 * Builds fonts and FontParams. Each getter uses the definition configured in BrireLinProperties
 * when one is set. Otherwise it uses FontParams.getDefaultParams with the Swing defaults key
 * shown.
 */
public class FontFactory {

  // singleton instance
  private static FontFactory _instance = null;

  /**
   * Reads family, style, size and color from the cell's label fields. The style and size text are
   * converted to ints by FontParams, then applied over the label base definition.
   */
  public static Font createLabelFont(TableCell tableCell) {
    String family = tableCell.getLabelFontName();
    int fontStyle = FontParams.getFontStyleAsInt(tableCell.getLabelFontStyle());
    int fontSize = FontParams.getFontSizeAsInt(tableCell.getLabelFontSize());
    Color fontColor = tableCell.getLabelFontColor();
    return FontFactory.getLabelFontDefinition(family, fontStyle, fontSize, fontColor).createFont();
  }

  /**
   * Uses the cell's label font fields, not header fields, but applies them over the header base
   * definition, so unset parts take the header's values.
   */
  public static Font createHeaderFont(TableCell tableCell) {
    String family = tableCell.getLabelFontName();
    int fontStyle = FontParams.getFontStyleAsInt(tableCell.getLabelFontStyle());
    int fontSize = FontParams.getFontSizeAsInt(tableCell.getLabelFontSize());
    Color fontColor = tableCell.getLabelFontColor();
    return FontFactory.getHeaderFontDefinition(family, fontStyle, fontSize, fontColor).createFont();
  }

  public static Font createHeaderFont(String family, int style, int size, Color color) {
    return FontFactory.getHeaderFontDefinition(family, style, size, color).createFont();
  }

  /**
   * Each call parses the definition string again into a new FontParams; the instance holds no font
   * cache.
   */
  public Font createFont(String fontDefinition) {
    return (new FontParams(fontDefinition)).createFont();
  }

  public Font createFont(FontParams fontDefinition) {
    return fontDefinition.createFont();
  }

  /**
   * componentType is passed through to FontParams.createFont, which chooses the result for that
   * kind of component.
   */
  public Font createFont(FontParams fontDefinition, String componentType) {
    return fontDefinition.createFont(componentType);
  }

  public Font createFont(String fontDefinition, String componentType) {
    return (new FontParams(fontDefinition)).createFont(componentType);
  }

  /**
   * For TESTING!
   */
  public static void main(String[] args) {
    // debugging output
    BrireLinProperties.printSwingDefaults();

    // Calls createFont with full definitions and with the style or size left out; the returned
    // fonts are discarded.
    FontFactory.getInstance().createFont("Arial,Bold,12");
    FontFactory.getInstance().createFont("Arial,12");
    FontFactory.getInstance().createFont("Arial,Bold");
    FontFactory.getInstance().createFont("Arial,Bold,12");
    FontFactory.getInstance().createFont("Arial,Bold,13");
  }

  /**
   * Creates a singleton instance of this factory and returns it.
   * 
   * @return Instance of FontFactory
   */
  public static FontFactory getInstance() {
    // Not synchronized, so the first calls from two threads at once could each build an instance.
    if (_instance == null) {
      _instance = new FontFactory();
    }
    return _instance;
  }

  /**
   * Writes the name, then the style and size only when each is 0 or more, each part followed by a
   * comma. For example, ("Arial", -1, 12) gives "Arial,12,".
   */
  public static String createFontDefiniton(String fontName, int fontStyle, int fontSize) {
    StringBuffer defintion = new StringBuffer();
    defintion.append(fontName);
    defintion.append(",");
    if (fontStyle >= 0) {
      defintion.append(FontParams.getFontStyleAsString(fontStyle));
      defintion.append(",");
    }
    if (fontSize >= 0) {
      defintion.append(fontSize);
      defintion.append(",");
    }
    return defintion.toString();
  }

  /**
   * When a definition is configured, each call returns a new FontParams parsed from it, so the
   * overloads below can change the result without touching the configured string.
   */
  public static FontParams getLabelFontDefinition() {
    if (BrireLinProperties.getInstance().getLabelFontDefinition() == null) {
      return FontParams.getDefaultParams("Label.font");
    }
    return new FontParams(BrireLinProperties.getInstance().getLabelFontDefinition());
  }

  /**
   * With no modern header definition this falls back to getHeaderFontDefinition, which itself
   * falls back to the Label.font defaults.
   */
  public static FontParams getHeaderFontModernDefinition() {
    if (BrireLinProperties.getInstance().getHeaderFontModernDefinition() == null) {
      return getHeaderFontDefinition();
    }
    return new FontParams(BrireLinProperties.getInstance().getHeaderFontModernDefinition());
  }

  /**
   * Follows the same chain as the modern variant: classic setting, then header setting, then
   * Label.font defaults.
   */
  public static FontParams getHeaderFontClassicDefinition() {
    if (BrireLinProperties.getInstance().getHeaderFontClassicDefinition() == null) {
      return getHeaderFontDefinition();
    }
    return new FontParams(BrireLinProperties.getInstance().getHeaderFontClassicDefinition());
  }

  public static FontParams getTabFontDefinition() {
    if (BrireLinProperties.getInstance().getTabFontDefinition() == null) {
      return FontParams.getDefaultParams("TabbedPane.font");
    }
    return new FontParams(BrireLinProperties.getInstance().getTabFontDefinition());
  }

  /**
   * Base of both header variants and of the header overloads, so changing its fallback key changes
   * all of them.
   */
  public static FontParams getHeaderFontDefinition() {
    if (BrireLinProperties.getInstance().getHeaderFontDefinition() == null) {
      return FontParams.getDefaultParams("Label.font");
    }
    return new FontParams(BrireLinProperties.getInstance().getHeaderFontDefinition());
  }

  public static FontParams getTitleBorderFontDefinition() {
    if (BrireLinProperties.getInstance().getTitleBorderFontDefinition() == null) {
      return FontParams.getDefaultParams("TitledBorder.font");
    }
    return new FontParams(BrireLinProperties.getInstance().getTitleBorderFontDefinition());
  }

  /**
   * Hints fall back to the text field defaults, the same key used by getTextFieldFontDefinition.
   */
  public static FontParams getHintFontDefinition() {
    if (BrireLinProperties.getInstance().getHintFontDefinition() == null) {
      return FontParams.getDefaultParams("TextField.font");
    }
    return new FontParams(BrireLinProperties.getInstance().getHintFontDefinition());
  }

  /**
   * Messages and captions share the Label.font fallback with labels and headers but read separate
   * properties.
   */
  public static FontParams getMessageFontDefinition() {
    if (BrireLinProperties.getInstance().getMessageFontDefinition() == null) {
      return FontParams.getDefaultParams("Label.font");
    }
    return new FontParams(BrireLinProperties.getInstance().getMessageFontDefinition());
  }

  public static FontParams getCaptionFontDefinition() {
    if (BrireLinProperties.getInstance().getCaptionFontDefinition() == null) {
      return FontParams.getDefaultParams("Label.font");
    }
    return new FontParams(BrireLinProperties.getInstance().getCaptionFontDefinition());
  }

  public static FontParams getTreeEntryFontDefinition() {
    if (BrireLinProperties.getInstance().getTreeEntryFontDefinition() == null) {
      return FontParams.getDefaultParams("Tree.font");
    }
    return new FontParams(BrireLinProperties.getInstance().getTreeEntryFontDefinition());
  }

  /**
   * This group reads the property once into a local, so the null test and the parse see the same
   * value. The other getters call the properties getter twice.
   */
  public static FontParams getButtonFontDefinition() {
    String param = BrireLinProperties.getInstance().getButtonFontDefinition();
    if (param == null) {
      return FontParams.getDefaultParams("Button.font");
    }
    return new FontParams(param);
  }

  public static FontParams getRadioButtonFontDefinition() {
    String param = BrireLinProperties.getInstance().getRadioButtonFontDefinition();
    if (param == null) {
      return FontParams.getDefaultParams("RadioButton.font");
    }
    return new FontParams(param);
  }

  public static FontParams getComboboxFontDefinition() {
    String param = BrireLinProperties.getInstance().getComboboxFontDefinition();
    if (param == null) {
      return FontParams.getDefaultParams("ComboBox.font");
    }
    return new FontParams(param);
  }

  public static FontParams getCheckboxFontDefinition() {
    String param = BrireLinProperties.getInstance().getCheckboxFontDefinition();
    if (param == null) {
      return FontParams.getDefaultParams("CheckBox.font");
    }
    return new FontParams(param);
  }

  public static FontParams getListFontDefinition() {
    String param = BrireLinProperties.getInstance().getListFontDefinition();
    if (param == null) {
      return FontParams.getDefaultParams("List.font");
    }
    return new FontParams(param);
  }

  /**
   * Folder entries fall back to the tree entry definition, then to Tree.font, so they match plain
   * entries unless set on their own.
   */
  public static FontParams getTreeEntryFolderFontDefinition() {
    if (BrireLinProperties.getInstance().getTreeEntryFolderFontDefinition() == null) {
      return getTreeEntryFontDefinition();
    }
    return new FontParams(BrireLinProperties.getInstance().getTreeEntryFolderFontDefinition());
  }

  public static FontParams getTableFontDefinition() {
    if (BrireLinProperties.getInstance().getTableFontDefinition() == null) {
      return FontParams.getDefaultParams("Table.font");
    }
    return new FontParams(BrireLinProperties.getInstance().getTableFontDefinition());
  }

  public static FontParams getPopupFontDefinition() {
    if (BrireLinProperties.getInstance().getPopupFontDefinition() == null) {
      return FontParams.getDefaultParams("PopupMenu.font");
    }
    return new FontParams(BrireLinProperties.getInstance().getPopupFontDefinition());
  }

  public static FontParams getOptionPaneFontDefinition() {
    if (BrireLinProperties.getInstance().getOptionPaneFontDefinition() == null) {
      return FontParams.getDefaultParams("OptionPane.font");
    }
    return new FontParams(BrireLinProperties.getInstance().getOptionPaneFontDefinition());
  }

  public static FontParams getMenuItemFontDefinition() {
    if (BrireLinProperties.getInstance().getMenuItemFontDefinition() == null) {
      return FontParams.getDefaultParams("MenuItem.font");
    }
    return new FontParams(BrireLinProperties.getInstance().getMenuItemFontDefinition());
  }

  public static FontParams getMenuFontDefinition() {
    if (BrireLinProperties.getInstance().getMenuFontDefinition() == null) {
      return FontParams.getDefaultParams("Menu.font");
    }
    return new FontParams(BrireLinProperties.getInstance().getMenuFontDefinition());
  }

  /**
   * Starts from the label base definition and overrides it with the given values through
   * FontParams.updateFontDefinition; which values count as unset is decided there.
   */
  public static FontParams getLabelFontDefinition(String family, int style, int size, Color color) {
    FontParams params = FontFactory.getLabelFontDefinition();
    params.updateFontDefinition(family, style, size, color);
    return params;
  }

  /**
   * Same scheme as the label overload, with the header base definition and so its Label.font
   * fallback.
   */
  public static FontParams getHeaderFontDefinition(String family, int style, int size, Color color) {
    FontParams params = FontFactory.getHeaderFontDefinition();
    params.updateFontDefinition(family, style, size, color);
    return params;
  }

  public static FontParams getTextFieldFontDefinition() {
    if (BrireLinProperties.getInstance().getTextFieldFontDefinition() == null) {
      return FontParams.getDefaultParams("TextField.font");
    }
    return new FontParams(BrireLinProperties.getInstance().getTextFieldFontDefinition());
  }

  /**
   * Like the other overloads but without a color, so the color of the text field base definition
   * is kept.
   */
  public static FontParams getTextFieldFontDefinition(String family, int style, int size) {
    FontParams params = FontFactory.getTextFieldFontDefinition();
    params.updateFontDefinition(family, style, size);
    return params;
  }
}
