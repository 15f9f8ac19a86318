/*
 * The component inspector of the blox pages: with the header's debug inspector on, RenderManager
 * writes "var inspector = new Inspector();". With the Alt key held, the mouse shows the nearest
 * component under it: its element id (u and its uid), name and style classes.
 */
function Inspector() {
    var tip = document.createElement("div");
    tip.className = "csCmpBg csCmpBrdr csFntSpc";
    tip.style.cssText = "position:fixed;z-index:3000;display:none;padding:2px;";
    this.tip = tip;
    var inspector = this;
    window.addEventListener("DOMContentLoaded", function () {
        document.body.appendChild(tip);
        document.addEventListener("mousemove", function (event) {
            inspector.show(event);
        });
    });
}

Inspector.prototype.show = function (event) {
    var c = event.altKey ? _ancestor(event.target, function (e) { return /^u\d+$/.test(e.id); }) : null;
    if (!c) {
        this.tip.style.display = "none";
        return;
    }
    this.tip.textContent = c.id + " " + (c.getAttribute("name") || "") + " [" + c.className + "]";
    this.tip.style.left = (event.clientX + 12) + "px";
    this.tip.style.top = (event.clientY + 12) + "px";
    this.tip.style.display = "";
};
