/*
 * Base view that shows one page of content at a time, with a navigation strip above it.
 * defaultBuild puts the content panel in the center, then builds the strip and draws the current
 * page; subclasses supply the page count and draw the selected page. The strip shows each page as
 * a label with a numbered icon and the style's page title, with arrows between pages. It also
 * holds previous and next buttons that report to this view as its action listener. The zero-based
 * _selectedPageIndex decides which label is marked.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.TextTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public abstract class AbstractPagingView extends AbstractCompositeView {

    /**
     * Created on first use by getCachedPages, and subclasses may keep built pages here.
     */
    private Hashtable _cachedPages;


    /**
     * Zero-based index of the page that is shown and marked in the strip.
     */
    protected int _selectedPageIndex = 0;

    /**
     * Pages panel contains single page field views.
     */
    protected JPanel _pageContentPanel;

    /**
     * Used to navigate between the page panels.
     */
    protected JButton _nextButton, _previousButton;


    protected JPanel _pagingNavPanel;


    /**
     * Constructs a view using the default Type context.
     */
    public AbstractPagingView() {
        super();
    }

    /**
     * Constucts a view using the specified Type context.
     *
     * @param context a Type.
     */
    public AbstractPagingView(Type context) {
        super(context);
    }

    /**
     * Install default UI components.
     */
    protected void defaultBuild() {
        setLayout(new BorderLayout());
        _pageContentPanel = new JPanel(new BorderLayout());
        add(_pageContentPanel, BorderLayout.CENTER);

        // Called last, so the content panel is already in place when drawPage runs at the end of
        // initPagingPanel.
        initPagingPanel();
    }


    protected java.util.Hashtable getCachedPages() {
        if (_cachedPages == null)
            _cachedPages = new java.util.Hashtable();
        return _cachedPages;
    }

    private void initPagingPanel() {
        // A single page needs no navigation, so the buttons stay null and are left out of the
        // strip.
        if (getTotalPageSize() > 1) {
            _nextButton = new JButton(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/arrowRight_16x16.gif"));
            _nextButton.addActionListener(this);
            _previousButton = new JButton(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/arrowLeft_16x16.gif"));
            _previousButton.addActionListener(this);
        }


        updatePagingNavigationPanel();
        drawPage();
    }


    protected void updatePagingNavigationPanel() {
        // Removing the old strip first lets this method be called again without stacking several
        // strips in the north slot.
        if (_pagingNavPanel != null)
            remove(_pagingNavPanel);

        _pagingNavPanel = new JPanel(new BorderLayout());
        JPanel tempPanel = new JPanel();
        _pagingNavPanel.add(tempPanel, BorderLayout.WEST);
        JPanel buttonPanel = new JPanel();
        if (_previousButton != null) buttonPanel.add(_previousButton);
        if (_nextButton != null) buttonPanel.add(_nextButton);
        _pagingNavPanel.add(buttonPanel, BorderLayout.EAST);

        add(_pagingNavPanel, BorderLayout.NORTH);
        // add the page links


        int totalPages = getTotalPageSize();
        if (totalPages > 1) {

            JLabel pageLabel = null, arrowLabel = null;
            int pageIndex = 0, arrowIndex = 0;
            String iconNameSmall = null;
            JPanel borderPanel = null;
            for (int i = 0; i < totalPages; i++) {

                pageIndex = i + 1;

                // The icon name carries the one-based page number, e.g. page-2.gif for index 1.
                iconNameSmall = TextTools.replace("com/brirelin/core/images/files/page-${x}.gif", "${x}", String.valueOf(pageIndex));

                String pagingTitle = getStyle().getPageTitle(getModel(), i);
                pageLabel = new JLabel(pagingTitle, BrireLinProperties.getImageIcon(iconNameSmall), JLabel.RIGHT);

                borderPanel = new JPanel(new BorderLayout());
                pageLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
                borderPanel.add(pageLabel);
                // Only the selected page gets the lowered bevel border.
                if (i == _selectedPageIndex)
                    borderPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.GRAY, Color.lightGray));

                tempPanel.add(borderPanel);
                // Adds an arrow after every page except the last, so for 3 pages the strip reads
                // page 1, arrow, page 2, arrow, page 3.
                if (totalPages - pageIndex > 0) {
                    arrowIndex = pageIndex + 1;
                    arrowLabel = new JLabel(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/nextArrow.gif"));
                    pageIndex++;
                    tempPanel.add(arrowLabel);
                }
            }


        }
    }

    protected abstract boolean drawPage();

    protected abstract int getTotalPageSize();

    /**
     * Sets this view's mandatory state.
     */
    public void setRequired(boolean aBoolean) {

    }


}
