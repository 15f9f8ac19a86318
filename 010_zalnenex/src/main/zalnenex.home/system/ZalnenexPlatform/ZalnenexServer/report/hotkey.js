// The keys of the report editor. In the editor field Enter sends the text and Escape drops it.
// The menu key (or Shift+F10) opens the menu of the cell that has the focus or the mouse; in a menu
// the arrow keys choose an item, Enter runs it and Escape closes the menu.

document.onkeydown = function(event) {
    var key = event.keyCode;
    var element = event.target;
    if (element.className == "editor") {
        if (key != 13 && key != 27)
            return true;
        if (key == 13)
            sendEdit(element.cell, element.value);
        element.style.display = "none";
    } else if (shownMenu != null) {
        if (key == 38 || key == 40)
            highlightItem(nextItem(key == 40 ? 1 : -1));
        else if (key == 13 && shownMenu.highlighted != null)
            shownMenu.highlighted.click();
        else if (key == 27)
            hideMenu();
        else
            return true;
    } else if ((key == 93 || (key == 121 && event.shiftKey)) && currentCell != null) {
        var position = getPosition(currentCell);
        showMenu(currentCell, position.left, position.top + position.height);
    } else
        return true;
    return false;
};

// The item of the shown menu before or after the highlighted one (separators are passed over).
function nextItem(step) {
    var items = [];
    var cells = shownMenu.getElementsByTagName("TD");
    for (var i = 0; i < cells.length; i++)
        if (cells[i].className == "choice")
            items.push(cells[i]);
    var index = items.indexOf(shownMenu.highlighted);
    if (index < 0 && step < 0)
        index = items.length;
    return items[(index + step + items.length) % items.length];
}
