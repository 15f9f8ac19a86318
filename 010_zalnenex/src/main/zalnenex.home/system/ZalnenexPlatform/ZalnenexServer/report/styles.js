// The styles dialog of the report editor (id: report id + styles): the font, colours and alignment
// chosen in it are sent with the styles command to the report's areas that it applies to.

// The dialog that is shown, its cell and report.
var stylesDialog = null;

// The colours of the dialog's colour lists, in their order.
var STYLE_COLORS = ["black", "white", "red", "green", "blue", "magenta", "cyan", "yellow", "gray"];

// Shows the dialog for the cell, applying to the cell's kind of area.
function showStyleDialog(cell) {
    hideStyleDialog();
    var target = getReportId(cell);
    var prefix = target + "styles";
    stylesDialog = document.getElementById(prefix);
    stylesDialog.cell = cell;
    stylesDialog.target = target;
    document.getElementById(prefix + "scopeselectedcolumnheader").checked = isColumnHeader(cell);
    document.getElementById(prefix + "scopegroupheader").checked = isGroupHeader(cell);
    document.getElementById(prefix + "scopegrouptotal").checked = isGroupTotal(cell);
    var position = getPosition(cell);
    showAt(stylesDialog, position.left, position.top + position.height);
}

function hideStyleDialog() {
    if (stylesDialog != null)
        stylesDialog.style.display = "none";
    stylesDialog = null;
}

function ok_onClick() {
    apply_onClick();
    hideStyleDialog();
}

function cancel_onClick() {
    hideStyleDialog();
}

function apply_onClick() {
    var prefix = stylesDialog.target + "styles";
    var cell = stylesDialog.cell;
    var report = document.getElementById(stylesDialog.target);
    var areas = [];
    if (isChecked(prefix + "scopedata"))
        areas.push("data");
    if (isChecked(prefix + "scopeselecteddata") && getColumnIndex(cell) >= 0)
        areas.push("column" + getColumnIndex(cell));
    if (isChecked(prefix + "scopeselectedcolumnheader") && getColumnIndex(cell) >= 0)
        areas.push("header" + getColumnIndex(cell));
    if (isChecked(prefix + "scopecolumnheaders"))
        for (var i = 0; i < getColumnCount(report); i++)
            areas.push("header" + i);
    // The group areas of every level that the report shows.
    var cells = report.getElementsByTagName("TD");
    for (var i = 0; i < cells.length; i++) {
        var area = cells[i].className;
        if (((isGroupHeader(cells[i]) && isChecked(prefix + "scopegroupheader"))
                || (isGroupTotal(cells[i]) && isChecked(prefix + "scopegrouptotal")))
                && areas.indexOf(area) < 0)
            areas.push(area);
    }
    if (areas.length > 0)
        sendCommand(stylesDialog.target, "styles", [areas.join(";"), getDialogStyle(prefix)]);
}

function isChecked(id) {
    return document.getElementById(id).checked;
}

// The style that the dialog's settings make.
function getDialogStyle(prefix) {
    var align = ["left", "center", "right"];
    var radios = document.getElementsByName(prefix + "aligngroup");
    var style = "font-family: " + document.getElementById(prefix + "font").value
        + "; font-size: " + document.getElementById(prefix + "size").value + "pt"
        + "; font-weight: " + (isChecked(prefix + "bold") ? "bold" : "normal")
        + "; font-style: " + (isChecked(prefix + "italic") ? "italic" : "normal")
        + "; color: " + STYLE_COLORS[document.getElementById(prefix + "textcolor").selectedIndex]
        + "; background-color: " + STYLE_COLORS[document.getElementById(prefix + "backgroundcolor").selectedIndex];
    for (var i = 0; i < radios.length; i++)
        if (radios[i].checked)
            style += "; text-align: " + align[i];
    return style;
}

// The dialog moves with the mouse while its title is held.
var stylesDrag = null;

function stylesDialog_startDrag(event) {
    var position = getPosition(stylesDialog);
    stylesDrag = { x: event.pageX - position.left, y: event.pageY - position.top };
    document.onmousemove = function(event) {
        showAt(stylesDialog, event.pageX - stylesDrag.x, event.pageY - stylesDrag.y);
    };
}

function stylesDialog_stopDrag(event) {
    stylesDrag = null;
    document.onmousemove = null;
}
