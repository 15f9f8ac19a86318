// The context menus of the report editor: the column menu for column headers, the group menu for
// group headers and footers, the total menu for totals. Each is a table (id: report id + columnmenu,
// groupmenu or totalmenu) whose items call a command with getMenuTarget( this, event ).

var shownMenu = null;

// Shows the menu of the cell at a point of the page.
function showMenu(cell, left, top) {
    hideMenu();
    var kind = isColumnHeader(cell) ? "columnmenu" : isGroupTotal(cell) ? "totalmenu" : "groupmenu";
    shownMenu = document.getElementById(getReportId(cell) + kind);
    shownMenu.target = cell;
    showAt(shownMenu, left, top);
}

function hideMenu() {
    if (shownMenu != null) {
        shownMenu.style.display = "none";
        highlightItem(null);
        shownMenu = null;
    }
}

// The cell whose menu holds the item; the menu closes.
function getMenuTarget(item, event) {
    var menu = item;
    while (menu.tagName != "TABLE")
        menu = menu.parentNode;
    var cell = menu.target;
    hideMenu();
    return cell;
}

function menu_mouseOver(event) {
    highlightItem(event.target);
}

function menu_mouseOut(event) {
    highlightItem(null);
}

// Marks one item of the shown menu (or none).
function highlightItem(item) {
    if (shownMenu != null) {
        setHighlight(shownMenu.highlighted, false);
        shownMenu.highlighted = item;
        setHighlight(item, true);
    }
}

function setHighlight(element, on) {
    if (element != null) {
        element.style.background = on ? "#316AC5" : "";
        element.style.color = on ? "white" : "";
    }
}

// A press of the mouse outside the shown menu and its cell closes it.
document.onmousedown = function(event) {
    if (shownMenu == null)
        return;
    var element = event.target;
    while (element != null && element != shownMenu && element != shownMenu.target)
        element = element.parentNode;
    if (element == null)
        hideMenu();
};
