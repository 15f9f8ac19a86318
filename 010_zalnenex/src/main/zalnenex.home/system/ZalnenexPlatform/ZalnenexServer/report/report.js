// The interactive report editor. The report's div shows "Loading..." until its hidden frame (id:
// report id + rpc) has loaded the report from the command servlet, whose answer calls
// onDataChanged; every command of the menus is answered the same way.

// Puts the report (or the error of a command) that the servlet answered in place; the cell that the
// keys act on, if it was the report's, becomes the cell at its place among the new report's cells
// that take the mouse.
function onDataChanged(target, html) {
    hideMenu();
    document.getElementById(target + "editor").style.display = "none";
    var report = document.getElementById(target);
    var index = Array.prototype.indexOf.call(report.querySelectorAll("[onmouseover]"), currentCell);
    report.innerHTML = html;
    if (index >= 0)
        currentCell = report.querySelectorAll("[onmouseover]")[index];
}

// The cell that the mouse is over or that has the focus: the keys of hotkey.js act on it.
var currentCell = null;

function fnMouseOver(event) {
    var cell = getCell(event.target);
    cell.style.outline = "1px solid #316AC5";
    currentCell = cell;
}

function fnMouseOut(event) {
    getCell(event.target).style.outline = "";
}

function fnFocus(event) {
    currentCell = getCell(event.target);
}

// The right button opens the cell's menu; the left button takes a column header to drag it onto
// another column.
function fnMouseDown(event) {
    var cell = getCell(event.target);
    currentCell = cell;
    if (event.button == 2)
        showMenu(cell, event.pageX, event.pageY);
    else if (isColumnHeader(cell))
        startDrag(cell, event);
}

// The dragged column: the report's draggedcolumn div, under the mouse while it is dragged.
function startDrag(cell, event) {
    var dragged = document.getElementById(getReportId(cell) + "draggedcolumn");
    var position = getPosition(cell);
    dragged.cell = cell;
    dragged.textContent = cell.textContent;
    dragged.style.position = "absolute";
    dragged.style.width = position.width + "px";
    dragged.style.height = position.height + "px";
    dragged.style.border = "1px dashed #316AC5";
    dragged.style.opacity = "0.7";
    dragged.style.cursor = "move";
    onDrag(event, dragged);
}

function onDrag(event, dragged) {
    if (dragged.cell != null)
        showAt(dragged, event.pageX - dragged.offsetWidth / 2, event.pageY - dragged.offsetHeight / 2);
}

// Dropped on another column header, the column moves to its place.
function onDrop(event, dragged) {
    var cell = dragged.cell;
    cancelDrag(dragged);
    var drop = getCell(document.elementFromPoint(event.clientX, event.clientY));
    if (cell != null && drop != null && isColumnHeader(drop)
            && getColumnIndex(drop) != getColumnIndex(cell))
        moveColumn(cell, getColumnIndex(cell), getColumnIndex(drop));
}

function cancelDrag(dragged) {
    dragged.cell = null;
    dragged.style.display = "none";
}
