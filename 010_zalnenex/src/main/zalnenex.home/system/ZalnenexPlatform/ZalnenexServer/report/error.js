// The error box (ErrorBlox): Show details shows the table of the error and its causes, and the + of
// a cause shows its stack trace.

// Shows or hides the details table of the button's error box and names the button after it.
function toggleDetails(button, showLabel, hideLabel) {
    var details = button.parentNode.getElementsByTagName("TABLE")[0];
    var show = details.style.display == "none";
    details.style.display = show ? "" : "none";
    button.value = show ? hideLabel : showLabel;
}

// Shows or hides the stack trace row after the message row.
function toggleDetail(row) {
    var trace = row.nextSibling;
    while (trace.tagName != "TR")
        trace = trace.nextSibling;
    var show = trace.style.display == "none";
    trace.style.display = show ? "" : "none";
    row.cells[0].textContent = show ? "-" : "+";
}
