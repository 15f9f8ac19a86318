// Helpers of the report editor: the report cells and where they are on the page.

// The cell (th or td) that holds the element, or null.
function getCell(element) {
    while (element != null && element.tagName != "TD" && element.tagName != "TH")
        element = element.parentNode;
    return element;
}

// The id of the report (its div of class report) that holds the element; it names the report's
// blox, menus, editor, dialog and command frame.
function getReportId(element) {
    while (element != null && element.className != "report")
        element = element.parentNode;
    return element.id;
}

// The column index of a column header or total cell, -1 for other cells.
function getColumnIndex(cell) {
    var index = cell.getAttribute("columnIndex");
    return index != null ? parseInt(index) : -1;
}

// The group level of a group header, footer or total cell.
function getLevel(cell) {
    return parseInt(cell.getAttribute("levelIndex"));
}

function isColumnHeader(cell) {
    return cell.tagName == "TH";
}

function isGroupTotal(cell) {
    return cell.className.indexOf("grouptotal") == 0;
}

function isGroupHeader(cell) {
    return cell.className.indexOf("groupheader") == 0;
}

// The number of columns of the report: the column headers of its first header row.
function getColumnCount(cell) {
    var row = document.getElementById(getReportId(cell)).getElementsByTagName("TH")[0].parentNode;
    return row.getElementsByTagName("TH").length;
}

// The position of an element on the page.
function getPosition(element) {
    var r = element.getBoundingClientRect();
    return { left: r.left + window.pageXOffset, top: r.top + window.pageYOffset,
        width: r.width, height: r.height };
}

// Shows an absolutely positioned element at a point of the page.
function showAt(element, left, top) {
    element.style.left = left + "px";
    element.style.top = top + "px";
    element.style.display = "";
}
