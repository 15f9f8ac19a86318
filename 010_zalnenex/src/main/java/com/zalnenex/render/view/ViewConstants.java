/*
 * Shared string constants for turning the model into HTML: element id prefixes and suffixes, DOM
 * event attribute names, alignment keywords, image file names and paths, and CSS class names. Most
 * values are plain literals, but several CSS values are built by joining other constants with
 * single spaces, so each one gives a class list for a single class attribute. As fields of an
 * interface they are implicitly public static final, and any implementing class can use them
 * unqualified.
 */
package com.zalnenex.render.view;

/**
 * Constants used by the JSP pages etc. for rendering the model into HTML
 */
public interface ViewConstants {

    /** BloxUI id delimiter. */
    public final static String BLOXUI_ID_DELIMITER = "_";

    /** Read only. */
    public final static String READONLY = "readonly";

    /** Disabled id. */
    public final static String DISABLED = "disabled";

    /** Checked id. */
    public final static String CHECKED = "checked";

    /** Selected id. */
    public final static String SELECTED = "selected";

    /** Multiple id. */
    public final static String MULTIPLE = "multiple";

    /** Active state id. */
    public final static String ACTIVE = "active";

    /** Default dhtml z-index for absolute elements. */
    public final static String DEFAULT_DHTML_Z_INDEX = "z-index:0;";

    /** Icon element id prefix. */
    public final static String ICON_ID_PREFIX = "icn_";

    /** Arrow element id prefix. */
    public final static String ARROW_ID_PREFIX = "arw_";

    /** Root element id prefix. */
    public final static String ROOT_ID_PREFIX = "rt_";

    /** Item wrapper id prefix. */
    public final static String WRAPPER_ID_PREFIX = "Wrpr_";

    /** Disabled menu item CSS suffix. */
    public final static String ITEM_DISABLED_SUFFIX = "Dsbld";

    /** Tab(bed) depressed CSS suffix. */
    public final static String ITEM_DEPRESSED_SUFFIX = "Dprsd";

    /** Selected tab CSS suffix. */
    public final static String ITEM_SELECTED_SUFFIX = "Slctd";

    /** absolute and percentage unit. */
    public final static String HTML_PERCENT_UNIT = "%";

    /**
     * Pixel unit to append to an absolute size, the way HTML_PERCENT_UNIT is appended to a
     * percentage: 120 with this unit gives 120px, and 50 with the percent unit gives 50%.
     */
    public final static String HTML_ABSOLUTE_UNIT = "px";

    /** Pointer/Agent Events */
    public final static String ONCLICK = "onclick";

    /**
     * The value uses the DOM attribute spelling ondblclick rather than the constant's name, so it
     * must keep this form to match the browser's handler attribute.
     */
    public final static String ONDOUBLECLICK = "ondblclick";

    public final static String ONCHANGE = "onchange";

    public final static String ONSELECT = "onselect";

    public final static String ONCONTEXTMENU = "oncontextmenu";

    public final static String ONUNSELECT = "onunselect";

    public final static String ONKEYDOWN = "onkeydown";

    /** Valigns. */
    public final static String VALIGN_TOP = "top";

    /**
     * HTML vertical alignment uses the keyword middle rather than center, which is why this value
     * differs from its constant name; horizontal centering below does use center.
     */
    public final static String VALIGN_CENTER = "middle";

    public final static String VALIGN_BOTTOM = "bottom";

    /** Aligns */
    public final static String ALIGN_LEFT = "left";

    public final static String ALIGN_RIGHT = "right";

    public final static String ALIGN_CENTER = "center";

    /** Tool rendering. */
    public final static String TOOL_PREFIX = "tt_";

    /**
     * Like the other id prefixes here, this one ends in an underscore, the same character as
     * BLOXUI_ID_DELIMITER.
     */
    public final static String IMAGE_PREFIX = "img_";

    /** Menu rendering. */
    public final static String SUBMENU_ID_PREFIX = "m_";

    /**
     * The three arrow images differ only in the part before .gif: downArrow plus
     * IMAGE_DISABLED_SUFFIX plus GIF_EXTENSION gives downArrow_disabled.gif, and
     * IMAGE_ACTIVE_SUFFIX gives downArrow_active.gif.
     */
    public final static String DOWN_ARROW_IMAGE = "downArrow.gif";

    public final static String DOWN_ARROW_IMAGE_DISABLED = "downArrow_disabled.gif";

    public final static String DOWN_ARROW_IMAGE_ACTIVE = "downArrow_active.gif";

    // Tool heading has a _Tpc suffix.
    public final static String TOOL_HEADING_SUFFIX = "_Tpc";

    /**
     * The tool heading suffixes hold the same values as their menu counterparts (_Tpc and _Dsbld),
     * so a string ending in one of them cannot show whether it belongs to a tool heading or a menu
     * heading.
     */
    public final static String DISABLED_TOOL_HEADING_SUFFIX = "_Dsbld";

    public final static String IMAGE_SELECTED_SUFFIX = "_selected";

    public final static String IMAGE_ACTIVE_SUFFIX = "_active";

    // Menu heading has a _Tpc suffix
    public final static String MENU_HEADING_SUFFIX = "_Tpc";

    public final static String DISABLED_MENU_HEADING_SUFFIX = "_Dsbld";

    public final static String GIF_EXTENSION = ".gif";

    public final static String JPG_EXTENSION = ".jpg";

    /**
     * These three names have no file extension, unlike the page and arrow images; appending
     * GIF_EXTENSION to checkmark gives checkmark.gif.
     */
    public final static String RIGHT_ARROW_IMAGE = "submenuArrow";

    public final static String CHECKMARK_IMAGE = "checkmark";

    public final static String SPACE16X16_IMAGE = "space16x16";

    /**
     * These two are absolute paths under /ZalnenexServer/theme/i/, while every other image
     * constant here is a bare file name or base name.
     */
    public final static String MENU_INDENT_GIF = "/ZalnenexServer/theme/i/mi.gif";

    public final static String PX_GIF = "/ZalnenexServer/theme/i/px.gif";

    public final static String IMAGE_DISABLED_SUFFIX = "_disabled";

    public final static String PAGE_UP_IMAGE = "pageUp.gif";

    public final static String PAGE_DOWN_IMAGE = "pageDown.gif";

    public final static String PAGE_TOP_IMAGE = "pageTop.gif";

    public final static String PAGE_BOTTOM_IMAGE = "pageBottom.gif";

    public final static String PAGE_RIGHT_IMAGE = "pageRight.gif";

    public final static String PAGE_LEFT_IMAGE = "pageLeft.gif";

    public final static String PAGE_RIGHT_END_IMAGE = "pageRightEnd.gif";

    public final static String PAGE_LEFT_END_IMAGE = "pageLeftEnd.gif";

    /** Right click menu rendering constants. */
    public final static String RIGHT_CLICK_MENU_PREFIX = "rightClickMenu_";

    public final static String MENU_MEASURE_DIV_PREFIX = "menuMeasureDiv_";

    /** Cascading style sheet support constants. */
    public final static String CSS_BASE_THEME_COLOR = "csThmClr";

    public final static String CSS_DEFAULT_FONT_SPEC = "csFntSpc";

    public final static String CSS_DEFAULT_LABEL_FONT = "csLblFnt";

    public final static String CSS_DEFAULT_COMP_BGCOLOR = "csCmpBg";

    public final static String CSS_DEFAULT_COMP_BORDER = "csCmpBrdr";

    public final static String CSS_DEFAULT_DISABLED_FONT_COLOR = "csDsbldClr";

    public final static String CSS_DEFAULT_DEPRESSED_BORDER = "csThrDBrdrLwrd";

    public final static String CSS_DISABLED_IMAGE = "csDsbldImg";

    public final static String CSS_INACTIVE_IMAGE = "csInctvImg";

    /** Separators */
    public final static String CSS_HSEPARATOR = "hsprtr";

    public final static String CSS_VSEPARATOR = "vsprtr";

    public final static String CSS_DRAGTHUMB = "drgthmb";

    /** Tool bar */
    public final static String CSS_TOOL_BAR_SUFFIX = "tlBr";

    public final static String CSS_TOOL_CONTAINER_SUFFIX = "tlWrpr";

    /**
     * This value is built from other constants and evaluates to csFntSpc csThmClr csCmpBrdr
     * csIBtn, which an HTML class attribute reads as four classes. Changing CSS_DEFAULT_FONT_SPEC,
     * CSS_BASE_THEME_COLOR or CSS_DEFAULT_COMP_BORDER changes it too. Because it is a compile-time
     * constant, Java inlines it into the classes that use it, so those classes need recompiling
     * after a change.
     */
    public final static String CSS_TOOL_IBO = CSS_DEFAULT_FONT_SPEC + " "
            + CSS_BASE_THEME_COLOR + " " + CSS_DEFAULT_COMP_BORDER + " "
            + "csIBtn";

    /**
     * Evaluates to csFntSpc csThmClr csSprtr: it shares the font and theme colour classes with
     * CSS_TOOL_IBO but has no border class.
     */
    public final static String CSS_TOOL_SEPARATOR = CSS_DEFAULT_FONT_SPEC
            + " " + CSS_BASE_THEME_COLOR + " " + "csSprtr";

    public final static String CSS_TOOL_TOPIC_IMAGE = "_Image";

    public final static String CSS_TOOL_DROPDOWN = "drpDwn";

    /** Menu bar */
    public final static String CSS_MENU_BAR_SUFFIX = "mnbr";

    public final static String CSS_MENU_CONTAINER_SUFFIX = "mnWrpr";

    public final static String CSS_SUB_MENU_CONTAINER_SUFFIX = "sbMnWrpr";

    /**
     * CSS_MENU_LINK and CSS_MENU_TOPIC both begin with csFntSpc csThmClr and differ only in their
     * last class, csMnItm versus csMnTpc.
     */
    public final static String CSS_MENU_LINK = CSS_DEFAULT_FONT_SPEC + " "
            + CSS_BASE_THEME_COLOR + " " + "csMnItm";

    public final static String CSS_MENU_TOPIC = CSS_DEFAULT_FONT_SPEC + " "
            + CSS_BASE_THEME_COLOR + " " + "csMnTpc";

    /**
     * Evaluates to csCmpBg csCmpBrdr csMnbr. It is the only composed menu list here that uses the
     * background and border classes instead of the font and theme colour classes.
     */
    public final static String CSS_MENU_BAR_PREFIX = CSS_DEFAULT_COMP_BGCOLOR
            + " " + CSS_DEFAULT_COMP_BORDER + " " + "csMnbr";

    public final static String CSS_TOPIC = "Tpc";

    /** LoadingMessage */
    public final static String CSS_LOADING_MSG = CSS_DEFAULT_LABEL_FONT + " "
            + CSS_BASE_THEME_COLOR + " " + "csLdngMsg";

    /** ImageChart */
    public final static String CSS_CHART_SELECT = "csChrtSlct";

    public final static String CSS_CHART_HOVER = "csChrtHvr";

    /** Tab content */
    public final static String CSS_TAB_CONTENT = "csTbCntnt";

    /**
     * Evaluates to csLblFnt tbLbl, whose second class begins with the same tb fragment as
     * CSS_TAB_PREFIX.
     */
    public final static String CSS_TAB_LABEL = CSS_DEFAULT_LABEL_FONT + " "
            + "tbLbl";

    public final static String CSS_COMBO_BOX = "csCmbBx";

    /**
     * The tab fragments below contain no separators, so joining CSS_TAB_PREFIX, CSS_TAB_TOP and
     * CSS_TAB_ACTIVE gives tbTpActv, while CSS_TAB_LEFT with CSS_TAB_INACTIVE gives tbLftInactv.
     */
    public final static String CSS_TAB_PREFIX = "tb";

    public final static String CSS_TAB_TOP = "Tp";

    public final static String CSS_TAB_BOTTOM = "Btm";

    public final static String CSS_TAB_LEFT = "Lft";

    public final static String CSS_TAB_RIGHT = "Rght";

    public final static String CSS_TAB_ACTIVE = "Actv";

    public final static String CSS_TAB_INACTIVE = "Inactv";

    public final static String CSS_TAB_ALPHA = "A";

    public final static String CSS_TAB_BETA = "B";

    public final static String CSS_TAB_OMEGA = "Z";

    public final static String CSS_TAB_END = "end";

    public final static String CSS_TAB_TXT = "Txt";

}
