/*
 * Builds a case-insensitive registry of each font returned by the local graphics environment when
 * the class loads, then picks a platform-dependent default and fixes the plain and bold constants
 * from it. Lookups lower-case the requested name and return the registered font or a sized and
 * styled copy of it, falling back to a default when the name is unknown. setFont walks a container
 * tree and gives one font to every descendant.
 */
package com.brirelin.swing.ui.tools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.Hashtable;

public class FontTools
{
    /**
     * Keys are lower-cased font names; the table is created before the static block runs because
     * static initialisers execute in textual order, and the block then fills it.
     */
    private static Hashtable _fonts = new Hashtable();

    /**
     * Returned by getDefaultFont and used as the fallback of the three-argument getFont;
     * setDefaultFont can replace it, while PLAINFONT and BOLDFONT keep the font chosen at class
     * load.
     */
    private static Font _defaultFont;

    static
    {
        Font[] fontlist = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
        for (int i = 0; i < fontlist.length; i++)
        {
            // Lower-casing here lets getFont match names in any case; two fonts whose names differ
            // only in case share one key, and the later one replaces the earlier.
            registerFont(fontlist[i].getName().toLowerCase(), fontlist[i]);
        }
        _defaultFont = evaluateDefaultFont();

        PLAINFONT = _defaultFont;
        BOLDFONT = _defaultFont.deriveFont(Font.BOLD);
    }

    public static Font evaluateDefaultFont()
    {
        String operatingSystem = System.getProperty("os.name");
        // A missing os.name is handled like a non-Windows system; each branch returns the first of
        // its preferred names that is registered, resized to plain 11 point, or a logical
        // sans-serif 11-point font when none is installed.
        if (operatingSystem == null || !operatingSystem.toLowerCase().startsWith("windows"))
        {
            Font f = getFont("Helvetica");
            if (f == null)
                f = getFont("Lucida");
            if (f == null)
                return new Font("sansserif", Font.PLAIN, 11);
            if (f == null)
                return new Font("Dialog", Font.PLAIN, 12);
            return f.deriveFont(Font.PLAIN, 11f);
        }
        else
        {
            Font f = getFont("Tahoma");
            if (f == null)
            {
                f = getFont("Verdana");
            }
            if (f == null)
            {
                f = getFont("Arial");
            }
            if (f == null)
            {
                return new Font("sansserif", Font.PLAIN, 11);
            }
            if (f == null)
                return new Font("Dialog", Font.PLAIN, 12);
            return f.deriveFont(Font.PLAIN, 11f);
        }
    }

    public static final Font PLAINFONT;

    public static final Font BOLDFONT;

    public static Font getBoldFont(float size)
    {
        return BOLDFONT.deriveFont(size);
    }

    public static Font getDefaultFont()
    {
        return _defaultFont;
    }

    public static Font getFont(String fontName)
    {
        // Returns null for unknown names; for example getFont("SansSerif") looks up the key
        // "sansserif".
        return (Font) _fonts.get(fontName.toLowerCase());
    }

    public static Font getFont(String fontName, float size)
    {
        Font f = getFont(fontName);
        // Falls back to a freshly evaluated platform default, not to _defaultFont, so a font set
        // through setDefaultFont does not apply here.
        if (f == null)
        {
            f = evaluateDefaultFont();
        }
        return f.deriveFont(size);
    }

    public static Font getFont(String fontname, int style, float size)
    {
        Font f = getFont(fontname);
        if (f == null)
            f = _defaultFont;
        return f.deriveFont(style, size);
    }

    public static Font getPlainFont(float size)
    {
        return PLAINFONT.deriveFont(size);
    }

    public static void main(String[] args)
    {
        Frame f = new Frame("FontTools | Test");
        Label2D a = new Label2D("On the 8th day God started debugging");
        Label2D b = new Label2D("On the 8th day God started debugging");
        Label2D c = new Label2D("On the 8th day God started debugging");

        a.setBackground(new Color(0x990033));
        b.setBackground(new Color(0x330099));

        a.setForeground(Color.white);
        b.setForeground(Color.white);

        a.setAntialias(true);
        b.setAntialias(true);
        c.setAntialias(true);

        a.setFont(getFont("GoodDogPlain", Font.BOLD | Font.ITALIC, 36f));
        b.setFont(getFont("Staccato 222 BT", Font.PLAIN, 36f));
        c.setFont(FontTools.getDefaultFont());

        f.setLayout(new BorderLayout());
        f.setBackground(Color.lightGray);
        f.add(a, BorderLayout.NORTH);
        f.add(b, BorderLayout.CENTER);
        f.add(c, BorderLayout.SOUTH);
        f.setLocation(200, 200);
        f.setSize(400, 300);
        f.show();
    }

    /**
     * Register a font with the specified name.
     *
     * @param name name
     * @param font font
     */
    public static void registerFont(String name, Font font)
    {
        // The key is stored exactly as given; since getFont lower-cases its argument, a name
        // registered with upper-case letters is never found by it.
        _fonts.put(name, font);
    }

    public static void setDefaultFont(Font font)
    {
        if (font != null)
            _defaultFont = font;
    }

    public static void setFont(Container c)
    {
        setFont(c, getDefaultFont());
    }

    public static void setFont(Container c, Font f)
    {
        // Recurses depth first into every child that is a Container, which includes all Swing
        // components; the container passed in keeps its own font.
        int comps = c.getComponentCount();
        Component comp;
        for (int i = 0; i < comps; ++i)
        {
            comp = c.getComponent(i);
            comp.setFont(f);
            if (comp instanceof Container)
                setFont((Container) comp, f);
        }
    }
}
