// The commands of the report editor's menus. Each one loads the command servlet (SERVLET_PREFIX of
// the report + /cmd) into the report's hidden frame with the target blox, the action and its
// arguments arg0, arg1, ...; the answer calls onDataChanged with the recomputed report.

function sendCommand(target, action, args) {
    var url = SERVLET_PREFIX[target] + "/cmd?target=" + encodeURIComponent(target)
        + "&action=" + encodeArgument(action);
    for (var i = 0; i < args.length; i++)
        url += "&arg" + i + "=" + encodeArgument(args[i]);
    document.getElementById(target + "rpc").src = url;
}

// The servlet URL-decodes the action and the arguments once more after the request's own decoding.
function encodeArgument(value) {
    return encodeURIComponent(encodeURIComponent(String(value)));
}

// Sorts by the column, or turns its sort around.
function sort(cell) {
    sendCommand(getReportId(cell), "sort", [getColumnIndex(cell)]);
}

function hide(cell) {
    sendCommand(getReportId(cell), "hide", [getColumnIndex(cell)]);
}

function showAll(cell) {
    sendCommand(getReportId(cell), "show", []);
}

// Groups the rows by the column.
function group(cell) {
    sendCommand(getReportId(cell), "addbreak", [getColumnIndex(cell)]);
}

// Removes the group of the group header.
function removeGroup(cell) {
    sendCommand(getReportId(cell), "removebreak", [getLevel(cell)]);
}

function removeAllGroups(cell) {
    sendCommand(getReportId(cell), "removebreak", ["all"]);
}

// Sets how the totals of the column are computed: sum, count, average, min, max or none.
function setAggregation(cell, type) {
    sendCommand(getReportId(cell), "aggregation", [getColumnIndex(cell), type]);
}

function moveLeft(cell) {
    var column = getColumnIndex(cell);
    if (column > 0)
        moveColumn(cell, column, column - 1);
}

function moveRight(cell) {
    var column = getColumnIndex(cell);
    if (column < getColumnCount(cell) - 1)
        moveColumn(cell, column, column + 1);
}

function moveColumn(cell, from, to) {
    sendCommand(getReportId(cell), "order", [from, to]);
}

// Edits the text of a column header or a total (its mask, where <member/> and <value/> stand for
// the name and the value) in the report's editor field; Enter sends it (see hotkey.js).
function edit(cell) {
    var editor = document.getElementById(getReportId(cell) + "editor");
    var position = getPosition(cell);
    editor.cell = cell;
    editor.value = decodeURIComponent(cell.getAttribute("mask"));
    editor.style.width = position.width + "px";
    editor.onblur = function() { editor.style.display = "none"; };
    showAt(editor, position.left, position.top);
    editor.focus();
    editor.select();
}

// In reader mode the text is asked for in a prompt.
function edit_ReaderMode(item, event) {
    var cell = getMenuTarget(item, event);
    var text = prompt(cell.textContent, decodeURIComponent(cell.getAttribute("mask")));
    if (text != null)
        sendEdit(cell, text);
}

// A total's text is set for its group level, a column header's with the level -1.
function sendEdit(cell, text) {
    var level = isGroupTotal(cell) ? getLevel(cell) : -1;
    sendCommand(getReportId(cell), "edit", [level, getColumnIndex(cell), text]);
}
