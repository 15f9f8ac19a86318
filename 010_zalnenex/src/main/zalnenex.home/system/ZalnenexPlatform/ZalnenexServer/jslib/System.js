/*
 * The debug console of the blox pages: with the header's debug console on, RenderManager writes
 * System.showConsole(width, height[, null]). The console is a box at the page's bottom right that
 * shows the client's log (BloxAPI's requests and answers with SOAP debugging on, failed scripts);
 * unless the prompt is null, a line under it runs the JavaScript typed into it.
 */
var System = {
    output: null,

    showConsole: function (width, height, prompt) {
        var show = function () {
            var box = document.createElement("div");
            box.className = "csCmpBg csCmpBrdr csFntSpc";
            box.style.cssText = "position:fixed;right:0;bottom:0;z-index:3000;width:" + width + "px;";
            System.output = document.createElement("div");
            System.output.style.cssText = "height:" + height + "px;overflow:auto;white-space:pre-wrap;font-family:monospace;background-color:white;";
            box.appendChild(System.output);
            if (prompt !== null) {
                var line = document.createElement("input");
                line.style.width = "100%";
                line.onkeydown = function (event) {
                    if (event.keyCode != 13)
                        return;
                    System.println("> " + line.value);
                    try {
                        System.println(String(new Function("return (" + line.value + ");")()));
                    } catch (e) {
                        System.println(String(e));
                    }
                    line.value = "";
                };
                box.appendChild(line);
            }
            document.body.appendChild(box);
        };
        if (document.body)
            show();
        else
            window.addEventListener("DOMContentLoaded", show);
    },

    println: function (text) {
        if (!System.output)
            return;
        System.output.appendChild(document.createTextNode(text + "\n"));
        System.output.scrollTop = System.output.scrollHeight;
    }
};
