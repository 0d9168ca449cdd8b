package com.brirelin.swing.ui.tools;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.StringUtil;
import com.brirelin.swing.ui.wrapper.JAXJSplitPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import org.apache.xerces.xni.parser.XMLParseException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * This panel can represent a JSplitPane or a JAXJPanel. So every panel
 * can be splitted into two subpanels which can contain again a panel, etc...
 * To define a layout on this divider structure just invoke the <code>buildLayout</code>
 * method with a predefined layoutDefinition.
 */
public class JAXJSplitPanePanel extends JComponent {
    /**
     * Contains the type of split if this panel is a split-panel it can be
     * one of the types defined on JSplitPane.VERTICAL_SPLIT and
     * JSplitPane.HORIZONTAL_SPLIT. If a type is set this panel is a
     * split-panel
     */
    protected int splitType = -1;
    
    /**
     * The target string which represents the target of this JAXPanel
     * The target is an absolute xpath to the type in the model
     */
    protected String target = null;
    
    /**
     * the weak reference of the target type
     */
    protected WeakReference targetType = null;
    
    /**
     * The id of this panel
     */
    protected String id = null;
    
    /**
     * Defines the child panels for a split-panel
     */
    private Vector spChilds = new Vector(2);
    
    /**
     * The split pane held by this panel
     */
    private JAXJSplitPane splitPane = null;
    
    /**
     * The parent splitterPanel
     * This is always null for the root panel or a panel without
     * an splitterParent
     */
    private JAXJSplitPanePanel spParent = null;
    
    /**
     * Always makes this the root: id "0" is what isSplitRoot tests for, and 500x500 is only the
     * preferred starting size.
     */
    public JAXJSplitPanePanel(boolean isRoot) {
        init(isRoot);
    }
    
    /**
     * Used by createSplit for the two child panels, which keep a null id until buildLayout assigns
     * one.
     */
    public JAXJSplitPanePanel() {
        setLayout(new BorderLayout());
    }
    
    public void init(boolean isRoot){
        setLayout(new BorderLayout());
        setId("0");
        setPreferredSize(new Dimension(500,500));
    }
    
    
    /**
     * Sets the parent divider panel
     */
    public void setSplitterParent(JAXJSplitPanePanel parent){
        spParent = parent;
    }
    
    /**
     * Returns the parent splitter panel - in case this
     * is the root panel null it returned
     */
    public JAXJSplitPanePanel getSplitterParent(){
        return spParent;
    }
    
    
    /**
     * Sets the id for this panel
     */
    public void setId(String id){
        this.id = id;
    }
    
    /**
     * Returns the id for this panel
     */
    public String getId(){
        return id;
    }
    
    /**
     * Convienience method to quickly see if this is the root panel
     * is we have to ask by id for root (root has id 0)
     */
    public boolean isSplitRoot(){
        // The root is identified only by its id. A panel loaded from a definition with id="0"
        // counts as root, and a root whose definition has no id stops counting as one.
        return "0".equals(getId());
    }
    
    /**
     * Returns the root splitter panel by walking up the splitter parents
     */
    private JAXJSplitPanePanel getRootSplitter(){
        // Walks up spParent links to the topmost panel. Returns this when there is no parent.
        JAXJSplitPanePanel parent = this;
        JAXJSplitPanePanel start = this;
        while((start=start.getSplitterParent())!=null){
            parent = start;
        }
        return parent;
    }
    
    /**
     * Returns the target type of this panel
     * @return Type this panel is bound
     */
    public Type getTargetType(){
        // Null when no type was set, after setTargetType(null), or once the weakly held type has
        // been collected.
        if(targetType != null){
            return (Type) targetType.get();
        }
        return null;
    }
    
    
    /**
     * Sets the target type/instance and the target type - the reference is used
     * to create the visualzier component used for this target
     * the context is passed on to the visualizer factory
     */
    public void setTargetType(Type reference, Type context) {
        // A null reference clears every child component, including an existing split pane, and
        // forgets the target.
        if (reference == null) {
            removeAll();
            this.target = null;
            this.targetType = null;
        } else {            
            // The xpath string is held strongly, so getTarget still answers after the weak type
            // reference is cleared.
            this.target = reference.getXPathLocation();
            this.targetType = new WeakReference(reference);            
            JComponent vis = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(reference,context);

            // A zero minimum size lets a surrounding split divider shrink this side completely.
            vis.setMinimumSize(new Dimension(0,0));

            removeAll();
            add(new JScrollPane(vis));
        }
        // Re-lays out and repaints at once so the swapped content shows without a later layout
        // pass.
        invalidate();
        validate();
        repaint();
    }
    
    /**
     * Returns the target specified for this panel -
     * in case this is a split-panel the returned target will be null
     */
    public String getTarget(){
        return target;
    }
    
    /**
     * Returns the children of this panel - in case this
     * is a normal-panel the childs will be empty
     */
    protected Vector getSplitterChilds(){
        return spChilds;
    }
    
    /**
     * Registers the splitter-childs of this panel
     * This can only be applied on splitter-childs structure
     */
    public void registerSplitterChild(JAXJSplitPanePanel child){
        getSplitterChilds().add(child);
    }
    
    /**
     * Sets the split-pane for this panel
     */
    protected void setSplitPane(JAXJSplitPane splitPane){
        this.splitPane = splitPane;
    }
    
    /**
     * Returns the split-pane for usage
     */
    public JAXJSplitPane getSplitPane(){
        return splitPane;
    }
    
    /**
     * Builds the defined layout for this panel from an xml
     * layout definition string
     */
    public void buildLayout(Type baseType,String definition)
    throws XMLParseException, SAXException, IOException{
    	// Parses the string into a DOM and builds from its root element, so a parse error reaches
    	// the caller before anything changes.
    	Document dom = DOMHelper.createDocument(definition);
        buildLayout(baseType,dom.getDocumentElement());
    }
    
   
    /**
     * This is the 'core' method for building up a ui structure
     * from a definition xml.
     * @param baseType - the type used to resolve the target xpaths
     * @param child - the element within the document containing the definiton
     */
    public void buildLayout(Type baseType, Element child)
    throws XMLParseException, SAXException, IOException {
        // DOM getAttribute returns "" for a missing attribute, so an element without an id sets
        // the id to "".
        String id = child.getAttribute("id");
        setId(id);
        
        String type = child.getAttribute("type");
        String dividerLocation = child.getAttribute("dividerLocation");
        String absolutLocation = child.getAttribute("absolutLocation");
        String targetXPath = child.getAttribute("target");
        if(type != null && type.length()>0){
            // Non-numeric text throws NumberFormatException. A negative value leaves the panel
            // unsplit, as createSplit ignores it.
            this.splitType = (Integer.parseInt(type));
        }
        // A split element never shows a target; its target attribute is ignored.
        if(this.splitType != -1){
            createSplit(this.splitType);
            if (dividerLocation != null && dividerLocation.length() > 0) {
                if ("false".equalsIgnoreCase(absolutLocation)) {
                    // With absolutLocation="false" the digits become a fraction: "30" becomes
                    // "0.30" (30%), but "5" becomes "0.5" (50%, not 5%).
                    dividerLocation = "0." + dividerLocation;
                }
                // A string StringUtil.isInteger accepts is applied through the int overload
                // (pixels); any other string goes through the double overload.
                if (StringUtil.isInteger(dividerLocation)) {
                    getSplitPane().setDividerLocation(Integer.parseInt(dividerLocation));
                } else {
                    getSplitPane().setDividerLocation(Double.parseDouble(dividerLocation));
                }
            }
        }else if(targetXPath != null && targetXPath.length()>0){
            // An xpath that resolves to nothing leaves this panel empty. A target attribute
            // requires a non-null baseType.
            Type targetType = baseType.getDOM().getType(targetXPath);
            
            if(targetType != null){
                JComponent vis = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(targetType,baseType);
                vis.setMinimumSize(new Dimension(0,0));
                add(new JScrollPane(vis),BorderLayout.CENTER);
            }
        }
        List splitChilds = DOMHelper.getChildren(null,child,"splitPanel");
        
        // Elements are paired with the panels createSplit made, by position, so at most two
        // splitPanel children are allowed and only under a split element. Otherwise get(sc) throws
        // ArrayIndexOutOfBoundsException.
        for (int sc = 0; sc < splitChilds.size(); sc++) {
            ((JAXJSplitPanePanel)getSplitterChilds().get(sc))
            .buildLayout(baseType,
            (Element)splitChilds.get(sc));
        }        
    }

    /**
     * Main method for creating a split-pane with two
     * child panels
     */
    protected void createSplit(int type){
        // A negative type means "no split" and adds nothing.
        if(type < 0){
            return;
        }
        setSplitPane(new JAXJSplitPane(type));
        
        // The first panel added takes the left/top slot and is registered first, so child index 0
        // always matches the first splitPanel element.
        JAXJSplitPanePanel firstP = new JAXJSplitPanePanel();
        
        getSplitPane().setOneTouchExpandable(true);
        getSplitPane().add(firstP);
        registerSplitterChild(firstP);
        // The back link is what getRootSplitter walks.
        firstP.setSplitterParent(this);
        JAXJSplitPanePanel secP = new JAXJSplitPanePanel();
        getSplitPane().add(secP);
        registerSplitterChild(secP);
        secP.setSplitterParent(this);
        
        add(getSplitPane(),BorderLayout.CENTER);
        // Recorded after the split is built. splitType stays -1 for panels that were never split.
        this.splitType = type;
    }
}
