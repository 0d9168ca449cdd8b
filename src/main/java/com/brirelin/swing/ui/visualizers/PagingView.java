/*
 * Shows a multi-page form one page at a time. Each page is one FormLayoutInfo from the style's
 * layout infos, chosen by _selectedPageIndex. drawPage builds a page's panel with
 * FormLayoutBuilder only the first time and caches it by its layout, then swaps it into
 * _pageContentPanel and sets the next and previous buttons from the index. nextPage first
 * validates the DOM and advances only when no current error belongs to the current page's layout,
 * while previousPage moves back without checking.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TabbableView;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.core.xui.LayoutInfo;
import com.brirelin.swing.ui.tools.FormLayoutBuilder;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class PagingView extends AbstractPagingView implements TabbableView, ActionListener
{
  /**
   * Constructor for <b>PagingView</b>.
   */
  public PagingView(ComplexGroup model, Type context)
  {
    // The cast is needed because without it the call would pick this same constructor again, which
    // is a recursive constructor call; casting to Type picks the general constructor.
    this((Type) model, context);
  }

  /**
   * Constructor for <b>PagingView</b>.
   */
  public PagingView(SimpleGroup model, Type context)
  {
    this((Type) model, context);
  }

  /**
   * Constructor for <b>PagingView</b>.
   */
  public PagingView(Type model, Type context)
  {
    super();
    _context = context;
    setModel(model);
  }

  protected int getTotalPageSize()
  {
    // The page count equals the number of layout infos, so three layouts give valid indices 0 to
    // 2.
    return getStyle().getLayoutInfos().size();
  }

  public void setApplicationRequired(boolean aBoolean)
  {
  }

  public void actionPerformed(ActionEvent e)
  {
    // The inherited handling runs first, then the event source decides whether to move a page
    // forward or back.
    super.actionPerformed(e);
    if (e.getSource() == _nextButton)
      nextPage();
    else if (e.getSource() == _previousButton) previousPage();
  }

  protected boolean drawPage()
  {
    boolean firstDraw = false;

    JPanel holderPanel = new JPanel(new BorderLayout());
    holderPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    FormLayoutInfo layout = null;
    List<LayoutInfo> layoutInfos = getStyle().getLayoutInfos();

    // _selectedPageIndex must lie between 0 and size - 1, or get throws; every layout info is
    // assumed to be a FormLayoutInfo.
    layout = (FormLayoutInfo) layoutInfos.get(_selectedPageIndex);

    // The cache is keyed by the layout object, so going back to a page reuses the panel already
    // built, with its components and their state.
    JPanel formLayoutPanel = (JPanel) getCachedPages().get(layout);
    if (formLayoutPanel == null)
    {
      formLayoutPanel = FormLayoutBuilder.applyTableLayout(holderPanel, getModel(), _context, layout, null);
      getCachedPages().put(layout, formLayoutPanel);
      // Tells nextPage that this page was just built, so it can validate the DOM once for it.
      firstDraw = true;
    }
    holderPanel.add(formLayoutPanel, BorderLayout.CENTER);

    // Clearing first leaves exactly one page in the content panel.
    _pageContentPanel.removeAll();
    _pageContentPanel.add(holderPanel, BorderLayout.CENTER);
    _pageContentPanel.repaint();

    // create and refresh paging buttons panel
    updatePagingNavigationPanel();
    if (_nextButton != null)
    {
      // With three pages, index 2 disables next and enables previous, and index 0 enables next and
      // disables previous; _previousButton is assumed non-null whenever _nextButton is.
      if (_selectedPageIndex == getTotalPageSize() - 1)
      {
        _nextButton.setEnabled(false);
        _previousButton.setEnabled(_selectedPageIndex > 0);
      }
      else
      {
        _nextButton.setEnabled(true);
        _previousButton.setEnabled(_selectedPageIndex > 0);
      }
    }

    return firstDraw;
  }

  private void nextPage()
  {
    if (!currentPageHasErrors())
    {
      // There is no upper bound check here; the disabled next button on the last page is what
      // stops the index from passing the end.
      _selectedPageIndex++;
      boolean firstDraw = drawPage();
      if (firstDraw)
      {
        getModel().getDOM().validate();
      }
    }
  }

  private void previousPage()
  {
    // There is no lower bound check; the previous button, disabled at index 0, is what keeps the
    // index non-negative.
    _selectedPageIndex--;
    drawPage();
  }

  private boolean currentPageHasErrors()
  {
    Vector pageErrors = new Vector();
    // Validating first makes the error controller reflect the values currently entered.
    getDOM().validate();

    FormLayoutInfo layout = null;
    List layoutInfos = getStyle().getLayoutInfos();

    layout = (FormLayoutInfo) layoutInfos.get(_selectedPageIndex);
    if ((getDOM().getController()).getErrorController().hasValidationErrors())
    {
      Collection allErrors = getDOM().getController().getErrorController().getAllErrors();
      for (Iterator iter = allErrors.iterator(); iter.hasNext();)
      {
        com.brirelin.core.error.Error element = (com.brirelin.core.error.Error) iter.next();
        // Only errors whose holder lies inside the current page's layout count, so errors on other
        // pages do not block moving forward.
        if (layout.contains(element.getErrorHolder()))
          pageErrors.add(element);
      }
    }

    return pageErrors.size() > 0;
  }
}
