/*
 * The client of the blox pages (the dhtml render type). The page header makes the one BloxAPI
 * object; the views' HTML calls the functions below. A user's actions go to the server as model
 * events in SOAP requests (/ZalnenexServer/server/soap); the answer's elements are applied to the
 * page: components and dialogs replaced, opened and closed, windows opened, commands run.
 */

var bloxAPI = null;

var SOAP_REQUEST_NS = "http://zalnenex.com/soap-request";
var SOAP_RESPONSE_NS = "http://zalnenex.com/soap-response";
var SOAP_ENVELOPE_NS = "http://www.w3.org/2002/06/soap-envelope";
var EVENT_PACKAGE = "com.zalnenex.blox.uimodel.core.event.";

// ---------------------------------------------------------------------------------------------
// Onload methods: the views' scripts register them; they run when the page has loaded, or, for
// components that an answer replaces, when the answer has been applied.

var __onloadMethods = [];
var __pageLoaded = false;
var __applying = false;

function addOnloadMethod(method) {
    __onloadMethods.push(method);
    if (__pageLoaded && !__applying)
        _runOnloadMethods();
}

function _runOnloadMethods() {
    while (__onloadMethods.length > 0) {
        var m = __onloadMethods.shift();
        try {
            if (typeof m == "function")
                m();
            else
                new Function(m)();
        } catch (e) {
            if (bloxAPI)
                bloxAPI.log("onload method failed: " + m + ": " + e);
        }
    }
}

window.addEventListener("load", function () {
    __pageLoaded = true;
    _runOnloadMethods();
});

/** The nearest element from elem up that the test accepts. */
function _ancestor(elem, test) {
    while (elem && elem.nodeType == 1) {
        if (test(elem))
            return elem;
        elem = elem.parentNode;
    }
    return null;
}

/** The component's uid from its element id (u123), or 0. */
function _uid(elem) {
    var m = elem && elem.id ? /^u(\d+)$/.exec(elem.id) : null;
    return m ? parseInt(m[1], 10) : 0;
}

function _xml(s) {
    return String(s).replace(/&/g, "&amp;").replace(/</g, "&lt;").replace(/>/g, "&gt;").replace(/"/g, "&quot;");
}

/** Replaces an element by the HTML given and runs the scripts that it holds. */
function _replaceElement(elem, html) {
    var holder;
    if (elem.parentNode.tagName == "TR" || /^\s*<tr[\s>]/i.test(html)) {
        var t = document.createElement("table");
        t.innerHTML = elem.parentNode.tagName == "TR" ? "<tbody><tr>" + html + "</tr></tbody>" : "<tbody>" + html + "</tbody>";
        holder = elem.parentNode.tagName == "TR" ? t.rows[0] : t.tBodies[0];
    } else {
        holder = document.createElement("div");
        holder.innerHTML = html;
    }
    var added = [];
    while (holder.firstChild) {
        added.push(holder.firstChild);
        elem.parentNode.insertBefore(holder.firstChild, elem);
    }
    elem.parentNode.removeChild(elem);
    for (var i = 0; i < added.length; i++)
        _runScripts(added[i]);
}

function _runScripts(elem) {
    if (elem.nodeType != 1)
        return;
    var scripts = elem.tagName == "SCRIPT" ? [elem] : elem.getElementsByTagName("script");
    var code = [];
    for (var i = 0; i < scripts.length; i++)
        code.push(scripts[i].text);
    for (var j = 0; j < code.length; j++) {
        try {
            new Function(code[j])();
        } catch (e) {
            bloxAPI.log("script failed: " + code[j] + ": " + e);
        }
    }
}

// ---------------------------------------------------------------------------------------------
// BloxAPI: the blox of the page and the requests to the server.

function BloxAPI(renderType, timeout, prefix, theme, context) {
    this.renderType = renderType;
    this.timeout = timeout;
    this.prefix = prefix;
    this.theme = theme;
    this.context = context;
    this.strings = {};
    this.blox = {};
    this.debug = false;
    this.queue = [];
    this.sending = false;
    this.batched = [];
    this.dialogs = {};
}

BloxAPI.prototype.setLocalizedString = function (key, value) {
    this.strings[key] = value;
};

BloxAPI.prototype.getLocalizedString = function (key) {
    return this.strings[key] != null ? this.strings[key] : key;
};

/** With debug on, the requests and answers are written to the console. */
BloxAPI.prototype.setDebug = function (debug) {
    this.debug = debug;
};

BloxAPI.prototype.log = function (text) {
    if (window.System)
        System.println(text);
    if (window.console)
        console.log(text);
};

BloxAPI.prototype.registerBlox = function (context, name, elementId, logoId) {
    if (context.length > 0 && context.charAt(0) != "/")
        context = "/" + context;
    this.blox[name] = { context: context, name: name, id: elementId, logo: logoId };
    // The server's client commands address the blox by its name (name.scrollGrid(...)).
    if (!(name in window))
        window[name] = { scrollGrid: _scrollGrid };
};

/** Scrolls a grid of the blox so that the cell shows (the find dialog's next cell). */
function _scrollGrid(topUid, gridUid, cellUid) {
    var grid = document.getElementById("u" + gridUid), cell = document.getElementById("u" + cellUid);
    if (grid && grid.grid && cell)
        grid.grid.scrollTo(cell.offsetLeft - grid.grid.lockedWidth, cell.offsetTop - grid.grid.lockedHeight);
}

BloxAPI.prototype.getBlox = function (name) {
    return this.blox[name] || { context: "/" + this.context, name: name };
};

/**
 * The XML of one model event of the blox on the component with the uid. Numbers go as ints
 * (indexes, uids, positions), strings as strings (in an array the server takes them for names).
 */
BloxAPI.prototype.eventXML = function (bloxName, type, uid, params) {
    var b = this.getBlox(bloxName);
    var s = "<b:event><b:class>" + EVENT_PACKAGE + type + "</b:class><b:blox context=\"" + _xml(b.context)
        + "\" name=\"" + _xml(bloxName) + "\"/><b:uid>" + uid + "</b:uid>";
    for (var name in params) {
        var v = params[name];
        s += "<b:param name=\"" + name + "\">";
        if (v instanceof Array) {
            s += "<b:value xsd:type=\"Array\">";
            for (var i = 0; i < v.length; i++)
                s += "<b:item xsd:type=\"" + (typeof v[i] == "number" ? "int" : "string") + "\">" + _xml(v[i]) + "</b:item>";
            s += "</b:value>";
        } else {
            s += "<b:value xsd:type=\"" + (typeof v == "number" ? "int" : "string") + "\">" + _xml(v) + "</b:value>";
        }
        s += "</b:param>";
    }
    return s + "</b:event>";
};

/**
 * Sends an event of the element's component (the element's own, or the nearest one around it, as
 * a tab's label is in its tabbed container). The events of a dialog's controls (isbatched) wait
 * for the next event that is not batched; the edits whose text the user changed go with it.
 */
BloxAPI.prototype.sendEvent = function (bloxName, type, elem, params, busy) {
    if (typeof elem != "number")
        elem = _ancestor(elem, function (x) { return _uid(x) != 0; }) || elem;
    var uid = typeof elem == "number" ? elem : _uid(elem);
    if (uid == 0)
        return;
    var xml = this.eventXML(bloxName, type, uid, params || {});
    if (elem.getAttribute && elem.getAttribute("isbatched") == "true") {
        for (var i = 0; i < this.batched.length; i++) {
            if (this.batched[i].uid == uid && this.batched[i].type == type) {
                this.batched.splice(i, 1);
                break;
            }
        }
        this.batched.push({ uid: uid, type: type, xml: xml });
        return;
    }
    var events = this.changedEdits(bloxName);
    for (var j = 0; j < this.batched.length; j++)
        events += this.batched[j].xml;
    this.batched = [];
    if (busy)
        this.setBusy(bloxName, true);
    this.post("<b:update><b:blox context=\"" + _xml(this.getBlox(bloxName).context) + "\" name=\"" + _xml(bloxName)
        + "\"/></b:update>" + events + xml, "<b:poll/>", null);
};

/** Contents changed events for the blox's edits whose text differs from what the server has. */
BloxAPI.prototype.changedEdits = function (bloxName) {
    var s = "";
    var edits = document.querySelectorAll("input, textarea");
    for (var i = 0; i < edits.length; i++) {
        var e = edits[i];
        if (e.tagName == "INPUT" && e.type != "text" && e.type != "password")
            continue;
        var owner = _ancestor(e, function (x) { return x.getAttribute("bloxname") != null; });
        if (_uid(e) == 0 || !owner || owner.getAttribute("bloxname") != bloxName)
            continue;
        var sent = e._bloxValue != null ? e._bloxValue : e.defaultValue;
        if (e.value != sent) {
            s += this.eventXML(bloxName, "ContentsChangedEvent", _uid(e), { "ContentsChangedEvent.CONTENTS": e.value });
            e._bloxValue = e.value;
        }
        // An edit that tracks its caret tells where text is to be inserted (the selection replaced).
        if (e._bloxTrackCaret && (e.selectionStart != e._bloxCaret || e.selectionEnd != e._bloxCaretEnd)) {
            s += this.eventXML(bloxName, "CaretPositionChangedEvent", _uid(e), { "CaretPositionChangedEvent.POSITION": e.selectionStart,
                "CaretPositionChangedEvent.TEXTSELECTION": e.value.substring(e.selectionStart, e.selectionEnd) });
            e._bloxCaret = e.selectionStart;
            e._bloxCaretEnd = e.selectionEnd;
        }
    }
    return s;
};

/** Calls a method of the blox's view (renderToSize); the callback gets the result's text. */
BloxAPI.prototype.call = function (bloxName, method, args, callback) {
    var s = "<b:" + method + " name=\"" + _xml(bloxName) + "\" context=\"" + _xml(this.getBlox(bloxName).context) + "\">";
    for (var i = 0; i < args.length; i++) {
        var a = args[i], n = "arg" + (i + 1);
        var type = typeof a == "number" ? " xsd:type=\"int\"" : typeof a == "boolean" ? " xsd:type=\"boolean\"" : "";
        s += "<b:" + n + type + ">" + _xml(a) + "</b:" + n + ">";
    }
    this.post("", s + "</b:" + method + ">", callback);
};

/** Requests go one after the other, in the order of the user's actions. */
BloxAPI.prototype.post = function (header, body, callback) {
    this.queue.push({ header: header, body: body, callback: callback });
    if (!this.sending)
        this.sendNext();
};

BloxAPI.prototype.sendNext = function () {
    var r = this.queue.shift();
    if (!r) {
        this.sending = false;
        return;
    }
    this.sending = true;
    var xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><env:Envelope xmlns:env=\"http://schemas.xmlsoap.org/soap/envelope/\""
        + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:b=\"" + SOAP_REQUEST_NS + "\"><env:Header><b:routing>"
        + "<b:handler>RenderManager</b:handler><b:source>" + this.renderType + "</b:source></b:routing>" + r.header
        + "</env:Header><env:Body>" + r.body + "</env:Body></env:Envelope>";
    if (this.debug)
        this.log("request: " + xml);
    var req = new XMLHttpRequest();
    var api = this;
    req.open("POST", this.prefix + "/ZalnenexServer/server/soap", true);
    req.setRequestHeader("Content-Type", "text/xml; charset=UTF-8");
    req.timeout = this.timeout;
    req.onreadystatechange = function () {
        if (req.readyState != 4)
            return;
        try {
            api.answer(req, r.callback);
        } finally {
            api.sendNext();
        }
    };
    req.send(xml);
};

/** Applies each element of an answer to the page. */
BloxAPI.prototype.answer = function (req, callback) {
    if (this.debug)
        this.log("answer: " + req.responseText);
    var doc = req.status == 200 || req.status == 500
        ? new DOMParser().parseFromString(req.responseText, "text/xml") : null;
    var fault = doc ? doc.getElementsByTagNameNS(SOAP_ENVELOPE_NS, "Fault")[0] : null;
    if (!doc || doc.getElementsByTagNameNS(SOAP_ENVELOPE_NS, "Envelope").length == 0 || fault) {
        var reason = fault ? fault.getElementsByTagNameNS(SOAP_ENVELOPE_NS, "Reason")[0] : null;
        this.messageBox(reason ? reason.textContent : fault ? this.getLocalizedString("CLIENT_UNRECOVERABLE_ERROR")
            : this.getLocalizedString("CLIENT_COMM_ERROR") + " (" + req.status + ")");
        for (var b in this.blox)
            this.setBusy(b, false);
        return;
    }
    __applying = true;
    try {
        var header = doc.getElementsByTagNameNS(SOAP_ENVELOPE_NS, "Header")[0];
        var deferred = [];
        for (var h = header ? header.firstChild : null; h; h = h.nextSibling) {
            if (h.nodeType != 1)
                continue;
            if (h.localName == "componentUpdate" && this.attr(h, "defer") == "true")
                deferred.push(h);
            else
                this.applyHeader(h);
        }
        for (var i = 0; i < deferred.length; i++)
            this.applyHeader(deferred[i]);
        var body = doc.getElementsByTagNameNS(SOAP_ENVELOPE_NS, "Body")[0];
        var result = body ? body.getElementsByTagNameNS(SOAP_RESPONSE_NS, "result")[0] : null;
        if (callback)
            callback(result ? result.textContent : null);
    } finally {
        __applying = false;
    }
    _runOnloadMethods();
};

BloxAPI.prototype.attr = function (elem, name) {
    return elem.getAttributeNS(SOAP_RESPONSE_NS, name) || elem.getAttribute("blox:" + name);
};

BloxAPI.prototype.child = function (elem, name) {
    var c = elem.getElementsByTagNameNS(SOAP_RESPONSE_NS, name)[0];
    return c ? c.textContent : null;
};

BloxAPI.prototype.applyHeader = function (h) {
    var bloxName = this.attr(h, "bloxName");
    switch (h.localName) {
    case "busyState":
        this.setBusy(bloxName, this.attr(h, "busy") == "true");
        break;
    case "componentUpdate":
        var elem = document.getElementById("u" + this.attr(h, "uid"));
        if (elem) {
            _replaceElement(elem, this.child(h, "contents"));
            var hit = __engine.gridCell(document.getElementById("u" + this.attr(h, "uid")));
            if (hit)
                hit.grid.updated(hit.cell);
        }
        break;
    case "newDialog":
        this.openDialog(bloxName, this.attr(h, "dialoguid"), this.child(h, "title"), this.attr(h, "modal") == "true",
            parseInt(this.attr(h, "width"), 10), this.child(h, "contents"));
        break;
    case "updateDialog":
        var d = this.dialogs[this.attr(h, "dialoguid")];
        var part = d ? document.getElementById("u" + this.attr(h, "uid")) : null;
        if (part)
            _replaceElement(part, this.child(h, "contents"));
        break;
    case "closeDialog":
        this.closeDialog(this.attr(h, "dialoguid"));
        break;
    case "rightClickMenu":
        bloxMenu.showRightClickMenu(this.attr(h, "owneruid"), parseInt(this.attr(h, "xpos"), 10),
            parseInt(this.attr(h, "ypos"), 10), this.child(h, "contents"));
        break;
    case "browserWindow":
        window.open(this.child(h, "windowURL"), this.attr(h, "windowTarget") || "_blank", this.child(h, "windowFeatures") || "");
        break;
    case "clientCommand":
        try {
            new Function(this.child(h, "command"))();
        } catch (e) {
            this.log("client command failed: " + this.child(h, "command") + ": " + e);
        }
        break;
    case "clipboardContents":
        if (navigator.clipboard)
            navigator.clipboard.writeText(this.child(h, "contents"));
        else
            this.messageBox(this.getLocalizedString("CLIENT_CLIPBOARD_NOT_SUPPORTED"));
        break;
    case "refreshClient":
        window.location.reload();
        break;
    }
};

/** While the blox is busy (a request out, or a modal dialog open), its mask covers it. */
BloxAPI.prototype.setBusy = function (bloxName, busy) {
    var b = this.blox[bloxName];
    var div = b ? document.getElementById(b.id) : null;
    var mask = div ? document.getElementById("disabledBloxMask_" + b.id) : null;
    if (!mask)
        return;
    mask.style.display = busy ? "block" : "none";
    mask.style.width = busy ? div.offsetWidth + "px" : "0";
    mask.style.height = busy ? div.offsetHeight + "px" : "0";
};

/** A dialog of the blox: a window over the page holding the dialog's HTML. */
BloxAPI.prototype.openDialog = function (bloxName, duid, title, modal, width, contents) {
    this.closeDialog(duid);
    var n = 0;
    for (var k in this.dialogs)
        n++;
    var mask = null;
    if (modal) {
        mask = document.createElement("div");
        mask.style.cssText = "position:fixed;left:0;top:0;width:100%;height:100%;z-index:" + (1000 + 2 * n) + ";";
        document.body.appendChild(mask);
    }
    var win = document.createElement("div");
    win.id = "dialog_u" + duid;
    win.className = "csCmpBg csCmpBrdr";
    win.style.cssText = "position:fixed;z-index:" + (1001 + 2 * n) + ";left:" + (60 + 20 * n) + "px;top:" + (60 + 20 * n) + "px;"
        + (width > 0 ? "width:" + (width + 10) + "px;" : "");
    var bar = document.createElement("div");
    bar.className = "csFntSpc csMnTpc";
    bar.style.cssText = "font-weight:bold;background-color:#316ac5;color:white;";
    bar.appendChild(document.createTextNode(title || ""));
    win.appendChild(bar);
    var body = document.createElement("div");
    body.innerHTML = contents;
    win.appendChild(body);
    document.body.appendChild(win);
    var left = (window.innerWidth - win.offsetWidth) / 2 + 20 * n;
    if (left > 0)
        win.style.left = left + "px";
    this.dialogs[duid] = { bloxName: bloxName, win: win, mask: mask };
    _runScripts(body);
};

BloxAPI.prototype.closeDialog = function (duid) {
    var d = this.dialogs[duid];
    if (!d)
        return;
    d.win.parentNode.removeChild(d.win);
    if (d.mask)
        d.mask.parentNode.removeChild(d.mask);
    delete this.dialogs[duid];
};

/** A message of the client (a fault, a failed request) in a box with an OK button. */
BloxAPI.prototype.messageBox = function (text) {
    var box = document.createElement("div");
    box.className = "csCmpBg csCmpBrdr csFntSpc";
    box.setAttribute("name", "clientMessage");
    box.style.cssText = "position:fixed;z-index:2000;left:30%;top:30%;padding:8px;min-width:200px;";
    var msg = document.createElement("div");
    msg.style.marginBottom = "6px";
    msg.appendChild(document.createTextNode(text));
    box.appendChild(msg);
    var ok = document.createElement("button");
    ok.className = "csCmpBg csThmClr csCmpBrdr csBtn";
    ok.appendChild(document.createTextNode(this.getLocalizedString("OK")));
    ok.onclick = function () { box.parentNode.removeChild(box); };
    box.appendChild(ok);
    document.body.appendChild(box);
};

// ---------------------------------------------------------------------------------------------
// The event senders of the views' handlers: (blox name, the component's element, whether the
// blox is busy until the answer comes, [value,] the browser's event).

function _mouseParams(params, event) {
    params["ModelEvent.mouseX"] = String(event.pageX);
    params["ModelEvent.mouseY"] = String(event.pageY);
    return params;
}

/** Click; a check box or radio button also sends whether it is checked. */
function _ce(bloxName, elem, busy, event) {
    var params = {};
    if (elem.type == "checkbox" || elem.type == "radio")
        params["ClickEvent.checked"] = String(elem.checked);
    bloxAPI.sendEvent(bloxName, "ClickEvent", elem, params, busy);
}

function _dce(bloxName, elem, busy, event) {
    bloxAPI.sendEvent(bloxName, "DoubleClickEvent", elem, {}, busy);
}

function _rce(bloxName, elem, busy, event) {
    bloxAPI.sendEvent(bloxName, "RightClickEvent", elem, _mouseParams({}, event), busy);
}

/** Selection of a list (the indexes of _getListBoxSelections) or of a tab (its uid). */
function _sce(bloxName, elem, busy, value, event) {
    bloxAPI.sendEvent(bloxName, "SelectionChangedEvent", elem, { "SelectionChangedEvent.SELECTION": value instanceof Array ? value : String(value) }, busy);
}

function _cce(bloxName, elem, busy, value, event) {
    elem._bloxValue = value;
    bloxAPI.sendEvent(bloxName, "ContentsChangedEvent", elem, { "ContentsChangedEvent.CONTENTS": value }, busy);
}

/** The indexes of the selected entries of a list: one, or all of a multiple selection list. */
function _getListBoxSelections(id) {
    var list = document.getElementById(id);
    if (!list.multiple)
        return String(list.selectedIndex);
    var selected = [];
    for (var i = 0; i < list.options.length; i++)
        if (list.options[i].selected)
            selected.push(i);
    return selected;
}

/**
 * The edit's focus handler: an edit that tracks its caret sends where its caret is with its next
 * events. Until a change of the edit is sent, the text that the server has is the edit's first text
 * (defaultValue), which changedEdits compares with.
 */
function _edtInit(edit, trackCaret) {
    edit._bloxTrackCaret = trackCaret;
}

/** Opens the PDF document of the blox (the export to PDF dialog's OK). */
function pdfWindow(bloxNames, appName, contextPath) {
    window.open(bloxAPI.prefix + "/ZalnenexServer/server/pdfreport/" + encodeURIComponent(bloxNames) + ".pdf?bn="
        + encodeURIComponent(bloxNames) + "&an=" + encodeURIComponent(appName), "_blank");
}

// ---------------------------------------------------------------------------------------------
// Spinner buttons: an edit (spinner_edit_u...) whose value the arrows (or the up and down keys)
// step by the wrapper's increment within its low and high; the value goes to the server as the
// spinner's contents.

function _sbStep(id, direction) {
    var spinner = document.getElementById(id), edit = document.getElementById("spinner_edit_" + id);
    var value = (parseInt(edit.value, 10) || 0) + (direction == "down" ? -1 : 1) * parseInt(spinner.getAttribute("increment") || "1", 10);
    if (spinner.getAttribute("low") != null)
        value = Math.max(value, parseInt(spinner.getAttribute("low"), 10));
    if (spinner.getAttribute("high") != null)
        value = Math.min(value, parseInt(spinner.getAttribute("high"), 10));
    edit.value = String(value);
}

function _sbInit(id) {
    var edit = document.getElementById("spinner_edit_" + id);
    if (edit && !edit.disabled && !edit.readOnly)
        edit.addEventListener("keydown", function (event) {
            if (event.keyCode == 38 || event.keyCode == 40) {
                _sbStep(id, event.keyCode == 40 ? "down" : "up");
                _sbEdit(id);
            }
        });
}

/** Pressed, an arrow steps the value once, then again and again while it is held. */
function _sbMouseDown(id, direction) {
    var edit = document.getElementById("spinner_edit_" + id);
    if (!edit || edit.disabled)
        return;
    _sbMouseUp(id);
    _sbStep(id, direction);
    var spinner = document.getElementById(id);
    spinner._sbTimer = setTimeout(function repeat() {
        _sbStep(id, direction);
        spinner._sbTimer = setTimeout(repeat, 80);
    }, 400);
    spinner._sbDown = true;
}

function _sbMouseUp(id) {
    var spinner = document.getElementById(id);
    if (!spinner || !spinner._sbDown)
        return;
    clearTimeout(spinner._sbTimer);
    spinner._sbDown = false;
    _sbEdit(id);
}

function _sbEdit(id) {
    var spinner = document.getElementById(id);
    bloxAPI.sendEvent(bloxMenu.bloxName(spinner), "ContentsChangedEvent", spinner,
        { "ContentsChangedEvent.CONTENTS": document.getElementById("spinner_edit_" + id).value }, spinner.getAttribute("setbusy") == "true");
}

// ---------------------------------------------------------------------------------------------
// Combo boxes: an edit and a list in a container. With one line shown the list lies under the edit,
// only its arrow showing; an entry picked puts its text into the edit. The entry picked goes to the
// server as the selection, a text typed as the contents.

function _cbsu(editId, listId, id, noMatch, oneLine, bloxName, events, busy) {
    var edit = document.getElementById(editId), list = document.getElementById(listId), box = document.getElementById(id);
    if (noMatch == -1)
        list.selectedIndex = -1;
    if (oneLine) {
        var width = edit.offsetWidth, height = edit.offsetHeight;
        box.style.position = "relative";
        box.style.width = (width + 18) + "px";
        box.style.height = height + "px";
        list.style.width = (width + 18) + "px";
        list.style.height = height + "px";
        edit.style.position = "absolute";
        edit.style.zIndex = "1";
        edit.style.boxSizing = "border-box";
        edit.style.width = width + "px";
    }
    list.onchange = function () {
        if (list.selectedIndex >= 0)
            edit.value = list.options[list.selectedIndex].text;
        edit._bloxValue = edit.value;
        if (events)
            bloxAPI.sendEvent(bloxName, "SelectionChangedEvent", box, { "SelectionChangedEvent.SELECTION": String(list.selectedIndex) }, busy);
    };
    edit.onchange = function () {
        if (events)
            bloxAPI.sendEvent(bloxName, "ContentsChangedEvent", box, { "ContentsChangedEvent.CONTENTS": edit.value }, busy);
    };
}

// ---------------------------------------------------------------------------------------------
// Menus and toolbars

var bloxMenu = {
    open: null,
    bars: {},

    /** A press outside the menu bar of the open menu closes it (an answer may have replaced the bar). */
    initMenubar: function (id) {
        if (!this.listening)
            document.addEventListener("mousedown", function (event) {
                var open = bloxMenu.open;
                var bar = open ? _ancestor(open, function (x) { return x.id in bloxMenu.bars; }) : null;
                if (open && !(bar && _ancestor(event.target, function (x) { return x == bar; })))
                    bloxMenu.closeAll();
            });
        this.listening = true;
        this.bars[id] = true;
    },

    /** Opens or closes the menu of a menu bar's topic. */
    toggle: function (topic, event) {
        if (_ancestor(event.target, function (x) { return x.id == "m_" + topic.id; }))
            return;
        if (this.open == topic)
            this.closeAll();
        else
            this.openTopic(topic);
    },

    openTopic: function (topic) {
        this.closeAll();
        var menu = document.getElementById("m_" + topic.id);
        if (!menu)
            return;
        menu.style.left = "0";
        menu.style.top = topic.offsetHeight + "px";
        this.show(menu, true);
        this.open = topic;
    },

    show: function (menu, visible) {
        menu.style.display = visible ? "" : "none";
        menu.style.visibility = visible ? "visible" : "hidden";
    },

    closeAll: function () {
        var menus = document.querySelectorAll("table[id^='m_']");
        for (var i = 0; i < menus.length; i++)
            this.show(menus[i], false);
        this.open = null;
    },

    /** With a menu of the bar open, moving over another topic opens that topic's menu. */
    mOver: function (topic, event) {
        if (this.open && this.open != topic && this.open.parentNode.parentNode == topic.parentNode.parentNode)
            this.openTopic(topic);
    },

    mOut: function (topic, event) {
        topic.blur();
    },

    /** The menu item under the mouse: the item of a sub menu opens it, and closes its siblings'. */
    miOver: function (menu, event) {
        var item = this.item(event.target, menu);
        if (!item)
            return;
        var items = menu.querySelectorAll("div[pid='" + item.getAttribute("pid") + "'][is_submenu]");
        for (var i = 0; i < items.length; i++) {
            var sub = document.getElementById("m_" + items[i].id);
            if (items[i] != item && sub)
                this.show(sub, false);
        }
        if (item.getAttribute("is_submenu") == "true") {
            var m = document.getElementById("m_" + item.id);
            m.style.left = item.offsetWidth + "px";
            m.style.top = "0";
            this.show(m, true);
        }
    },

    /** Leaving a sub menu's item for a place outside the item closes the sub menu. */
    miOut: function (menu, event) {
        var item = this.item(event.target, menu);
        if (item && item.getAttribute("is_submenu") == "true" && event.relatedTarget
                && !_ancestor(event.relatedTarget, function (x) { return x == item; })
                && _ancestor(event.relatedTarget, function (x) { return x == menu; }))
            this.show(document.getElementById("m_" + item.id), false);
    },

    /** The item of the menu (a sub menu m_u..., or a right click menu u... whose items name m_u...). */
    item: function (target, menu) {
        var id = menu.id.indexOf("m_") == 0 ? menu.id : "m_" + menu.id;
        return _ancestor(target, function (x) { return x.tagName == "DIV" && (x.getAttribute("pid") == id || x.getAttribute("dpid") == id); });
    },

    /** A click on an enabled item sends its click event. */
    miClick: function (menu, event) {
        event.stopPropagation();
        var item = this.item(event.target, menu);
        if (!item || item.getAttribute("pid") == null || item.getAttribute("is_submenu") == "true")
            return;
        this.closeAll();
        var rc = document.querySelectorAll("div[id^='rightClickMenu_']");
        for (var i = 0; i < rc.length; i++)
            rc[i].style.display = "none";
        bloxAPI.sendEvent(this.bloxName(item), "ClickEvent", item, {}, item.getAttribute("busy") == "1");
    },

    bloxName: function (elem) {
        var b = _ancestor(elem, function (x) { return x.getAttribute("bloxname") != null; });
        return b ? b.getAttribute("bloxname") : null;
    },

    menuFocus: function (bar, event) {
        bar.setAttribute("focused", "true");
    },

    menuBlur: function (bar, event) {
        bar.removeAttribute("focused");
    },

    /** Escape closes the menus; the left and right keys move along the bar's topics. */
    menuKeyDown: function (bar, event) {
        if (event.keyCode == 27) {
            this.closeAll();
        } else if ((event.keyCode == 37 || event.keyCode == 39) && this.open) {
            var topics = bar.querySelectorAll("div[is_menutopic]");
            for (var i = 0; i < topics.length; i++) {
                if (topics[i] == this.open) {
                    this.openTopic(topics[(i + (event.keyCode == 39 ? 1 : topics.length - 1)) % topics.length]);
                    break;
                }
            }
        }
    },

    /** A letter opens the topic whose title starts with it. */
    menuKeyPress: function (bar, event) {
        var c = String.fromCharCode(event.charCode || event.keyCode).toLowerCase();
        var topics = bar.querySelectorAll("div[is_menutopic]");
        for (var i = 0; i < topics.length; i++) {
            if (topics[i].firstChild.nodeValue && topics[i].firstChild.nodeValue.charAt(0).toLowerCase() == c) {
                this.openTopic(topics[i]);
                break;
            }
        }
    },

    /** A right click menu that the server sent, shown where the user clicked. */
    showRightClickMenu: function (owneruid, x, y, contents) {
        var holder = document.getElementById("rightClickMenu_u" + owneruid);
        if (!holder)
            return;
        var blox = document.getElementById("u" + owneruid).getBoundingClientRect();
        holder.innerHTML = contents;
        holder.style.left = (x - blox.left - window.pageXOffset) + "px";
        holder.style.top = (y - blox.top - window.pageYOffset) + "px";
        holder.style.display = "";
        holder.style.visibility = "visible";
        holder.style.zIndex = "1000";
        var hide = function (event) {
            if (!_ancestor(event.target, function (e) { return e == holder; })) {
                holder.style.display = "none";
                document.removeEventListener("mousedown", hide);
            }
        };
        document.addEventListener("mousedown", hide);
    },

    /** A toolbar's buttons: a click sends the button's click event, rolling over shows its active image. */
    initToolbar: function (id) {
        var toolbar = document.getElementById(id);
        var button = function (event) {
            return _ancestor(event.target, function (x) { return x.getAttribute("pid") == "tb" + id; });
        };
        toolbar.addEventListener("click", function (event) {
            var b = button(event);
            if (b)
                bloxAPI.sendEvent(bloxMenu.bloxName(b), "ClickEvent", b, {}, b.getAttribute("busy") == "1");
        });
        var handlers = { mouseover: "tOver", mouseout: "tOut", mousedown: "tDown", mouseup: "tDown" };
        for (var type in handlers) {
            (function (method) {
                toolbar.addEventListener(type, function (event) {
                    var b = button(event);
                    if (b)
                        bloxMenu[method](b, event);
                });
            })(handlers[type]);
        }
    },

    rollImage: function (button, active) {
        var img = document.getElementById("icn_" + button.id);
        if (!img || img.getAttribute("genm") != "1" || button.getAttribute("roll") != "1" || img.getAttribute("depressed"))
            return;
        var src = img.getAttribute("src").replace(/_active(\.\w+)$/, "$1");
        img.setAttribute("src", active ? src.replace(/(\.\w+)$/, "_active$1") : src);
    },

    tOver: function (button, event) {
        this.rollImage(button, true);
    },

    tOut: function (button, event) {
        if (!event.relatedTarget || !_ancestor(event.relatedTarget, function (x) { return x == button; })) {
            this.rollImage(button, false);
            button.classList.remove("csThrDBrdrLwrd");
        }
    },

    /** Pressed, the button looks lowered until the mouse is released. */
    tDown: function (button, event) {
        if (event.type == "mousedown")
            button.classList.add("csThrDBrdrLwrd");
        else if (!button.getAttribute("depressed"))
            button.classList.remove("csThrDBrdrLwrd");
    },

    _buttonKeyup: function (event) {
        if (event.keyCode == 13 || event.keyCode == 32)
            event.target.click();
    }
};

// ---------------------------------------------------------------------------------------------
// Grids. The data cells' table holds the header cells too (their shadows); the header tables lie
// over it, sized as the shadows, so that the headers stay while the data scrolls.

function Grid(id, rowCount, columnCount, fetchRows, fetchColumns, rowOverlap, columnOverlap, originRow, originColumn,
        headerRows, headerColumns, scrolling) {
    this.id = id;
    this.rowCount = rowCount;
    this.fetchRows = fetchRows;
    this.originRow = originRow;
    this.columnCount = columnCount;
    this.fetchColumns = fetchColumns;
    this.originColumn = originColumn;
    this.scrolling = scrolling;
    this.div = document.getElementById(id);
    this.div.grid = this;
    document.getElementById("frame_" + id).grid = this;
    this.x = 0;
    this.y = 0;
    this.selected = [];
    this.layout();
    // An image that loads later (a tree node's icons) widens its cell: the grid is laid out again.
    var grid = this, images = this.div.getElementsByTagName("img");
    for (var i = 0; i < images.length; i++)
        if (!images[i].complete)
            images[i].addEventListener("load", function () { grid.layout(); });
    var cells = (this.div.getAttribute("selectedcells") || "").split(",");
    for (var i = 0; i < cells.length; i++)
        if (document.getElementById(cells[i]))
            this.mark(document.getElementById(cells[i]), true);
    this.div.style.visibility = "visible";
    // A right click on the grid shows the menu that the server sends, not the browser's.
    this.div.oncontextmenu = function () { return false; };
}

Grid.prototype.part = function (name) {
    var td = document.getElementById(name + "_" + this.id);
    var container = td ? td.firstChild : null;
    return container ? { td: td, container: container, inner: container.firstChild, table: container.firstChild.firstChild } : null;
};

Grid.prototype.layout = function () {
    var data = this.part("dataCells");
    if (!data || !data.table || data.table.tagName != "TABLE")
        return;
    var table = data.table;
    // The locked rows and columns (the headers) of the data cells' table.
    var r = lockedHeightRow(table);
    var lockedHeight = r > 0 ? table.rows[r - 1].offsetTop + table.rows[r - 1].offsetHeight : 0;
    var lockedWidth = 0;
    var first = table.rows[r] || table.rows[0];
    for (var c = 0; first && c < first.cells.length && first.cells[c].getAttribute("islckdcol") == "true"; c++)
        lockedWidth = first.cells[c].offsetLeft + first.cells[c].offsetWidth;
    this.lockedWidth = lockedWidth;
    this.lockedHeight = lockedHeight;
    // The header tables' cells take the sizes of their shadows.
    var parts = ["dimensionHeaders", "columnHeaders", "rowHeaders"];
    for (var p = 0; p < parts.length; p++) {
        var part = this.part(parts[p]);
        if (!part || !part.table || part.table.tagName != "TABLE")
            continue;
        var cells = part.table.querySelectorAll("th, td");
        for (var i = 0; i < cells.length; i++) {
            var shadow = document.getElementById("shadow_" + cells[i].id);
            if (shadow) {
                cells[i].style.boxSizing = "border-box";
                cells[i].style.width = cells[i].style.minWidth = shadow.offsetWidth + "px";
                cells[i].style.height = shadow.offsetHeight + "px";
            }
        }
    }
    var dataWidth = Math.max(0, table.offsetWidth - lockedWidth);
    var dataHeight = Math.max(0, table.offsetHeight - lockedHeight);
    var bars = this.scrolling ? 17 : 0;
    this.visibleWidth = Math.max(0, Math.min(dataWidth, this.div.clientWidth - lockedWidth - bars - 4));
    this.visibleHeight = Math.max(0, Math.min(dataHeight, this.div.clientHeight - lockedHeight - bars - 4));
    this.maxX = dataWidth - this.visibleWidth;
    this.maxY = dataHeight - this.visibleHeight;
    this.size("dimensionHeaders", lockedWidth, lockedHeight);
    this.size("columnHeaders", this.visibleWidth, lockedHeight);
    this.size("rowHeaders", lockedWidth, this.visibleHeight);
    this.size("dataCells", this.visibleWidth, this.visibleHeight);
    this.scrollbar("vScrollbar", 16, this.visibleHeight, 1, dataHeight);
    this.scrollbar("hScrollbar", this.visibleWidth, 16, dataWidth, 1);
    this.scrollbar("vColumnHeaderScrollbar", 16, lockedHeight, 1, lockedHeight);
    this.scrollbar("hRowHeaderScrollbar", lockedWidth, 16, lockedWidth, 1);
    this.position();
};

/** The index of the first row of the table that is not locked. */
function lockedHeightRow(table) {
    var r = 0;
    while (r < table.rows.length && table.rows[r].getAttribute("islckdrow") == "true")
        r++;
    return r;
}

Grid.prototype.size = function (name, width, height) {
    var part = this.part(name);
    if (!part)
        return;
    part.container.style.width = width + "px";
    part.container.style.height = height + "px";
};

/** A scroll bar the size of the visible part, scrolling over the whole size. */
Grid.prototype.scrollbar = function (name, width, height, scrollWidth, scrollHeight) {
    var bar = document.getElementById(name + "_" + this.id);
    if (!bar)
        return;
    bar.parentNode.style.width = bar.style.width = width + "px";
    bar.parentNode.style.height = bar.style.height = height + "px";
    bar.style.position = "relative";
    bar.style.left = bar.style.top = "0";
    bar.style.display = this.scrolling && (scrollWidth > width || scrollHeight > height) ? "" : "none";
    bar.firstChild.style.width = scrollWidth + "px";
    bar.firstChild.style.height = scrollHeight + "px";
};

/** Moves the data cells and the headers to the scroll position. */
Grid.prototype.position = function () {
    var set = function (part, left, top) {
        if (part && part.inner) {
            part.inner.style.left = left + "px";
            part.inner.style.top = top + "px";
        }
    };
    set(this.part("dataCells"), -this.lockedWidth - this.x, -this.lockedHeight - this.y);
    set(this.part("columnHeaders"), -this.x, 0);
    set(this.part("rowHeaders"), 0, -this.y);
    set(this.part("dimensionHeaders"), 0, 0);
};

Grid.prototype.scrollTo = function (x, y) {
    this.x = Math.max(0, Math.min(this.maxX, x));
    this.y = Math.max(0, Math.min(this.maxY, y));
    var v = document.getElementById("vScrollbar_" + this.id), h = document.getElementById("hScrollbar_" + this.id);
    if (v && v.scrollTop != this.y)
        v.scrollTop = this.y;
    if (h && h.scrollLeft != this.x)
        h.scrollLeft = this.x;
    this.position();
    this.fetch();
};

/**
 * The server sends a window of the rows and columns (fetchRows from originRow); scrolled to a row
 * or column outside it, the grid asks for the window there.
 */
Grid.prototype.fetch = function () {
    var row = this.firstVisible(true), column = this.firstVisible(false);
    var bloxName = bloxMenu.bloxName(this.div);
    if (this.rowCount > this.fetchRows && (row < this.originRow || row >= this.originRow + this.fetchRows - 1))
        bloxAPI.sendEvent(bloxName, "VScrollEvent", this.div, { "ScrollEvent.scrollPosition": String(row) }, true);
    else if (this.columnCount > this.fetchColumns && (column < this.originColumn || column >= this.originColumn + this.fetchColumns - 1))
        bloxAPI.sendEvent(bloxName, "HScrollEvent", this.div, { "ScrollEvent.scrollPosition": String(column) }, true);
};

/** The view's index of the first row (or column) shown at the scroll position. */
Grid.prototype.firstVisible = function (rows) {
    var table = this.part("dataCells").table;
    var start = lockedHeightRow(table);
    if (rows) {
        for (var r = start; r < table.rows.length; r++)
            if (table.rows[r].offsetTop + table.rows[r].offsetHeight > this.lockedHeight + this.y)
                return this.originRow + r - start;
        return this.originRow;
    }
    var row = table.rows[start] || table.rows[0];
    for (var c = 0; c < row.cells.length; c++)
        if (row.cells[c].getAttribute("islckdcol") != "true" && row.cells[c].offsetLeft + row.cells[c].offsetWidth > this.lockedWidth + this.x)
            return this.originColumn + c - (row.cells.length - this.columnCount > 0 ? row.cells.length - this.columnCount : 0);
    return this.originColumn;
};

Grid.prototype.handleVerticalScrolling = function () {
    this.scrollTo(this.x, document.getElementById("vScrollbar_" + this.id).scrollTop);
};

Grid.prototype.handleHorizontalScrolling = function () {
    this.scrollTo(document.getElementById("hScrollbar_" + this.id).scrollLeft, this.y);
};

/** The headers' own scroll bars move the header tables over their locked part. */
Grid.prototype.handleColumnHeaderScrolling = function () {
    var part = this.part("columnHeaders");
    part.inner.style.top = -document.getElementById("vColumnHeaderScrollbar_" + this.id).scrollTop + "px";
};

Grid.prototype.handleRowHeaderScrolling = function () {
    var part = this.part("rowHeaders");
    part.inner.style.left = -document.getElementById("hRowHeaderScrollbar_" + this.id).scrollLeft + "px";
};

Grid.prototype.vTop = function () { this.scrollTo(this.x, 0); };
Grid.prototype.vBack = function () { this.scrollTo(this.x, this.y - this.visibleHeight); };
Grid.prototype.vForward = function () { this.scrollTo(this.x, this.y + this.visibleHeight); };
Grid.prototype.vBottom = function () { this.scrollTo(this.x, this.maxY); };
Grid.prototype.hTop = function () { this.scrollTo(0, this.y); };
Grid.prototype.hBack = function () { this.scrollTo(this.x - this.visibleWidth, this.y); };
Grid.prototype.hForward = function () { this.scrollTo(this.x + this.visibleWidth, this.y); };
Grid.prototype.hBottom = function () { this.scrollTo(this.maxX, this.y); };

/** Shows a cell (and its shadow or header copy) selected or not. */
Grid.prototype.mark = function (cell, on) {
    var id = cell.id.replace(/^shadow_/, "");
    var cells = [document.getElementById(id), document.getElementById("shadow_" + id)];
    var cls = this.div.getAttribute("selectedclassname");
    for (var i = 0; i < cells.length; i++) {
        var c = cells[i];
        if (!c)
            continue;
        if (cls)
            c.classList.toggle(cls, on);
        else {
            c.style.backgroundColor = on ? this.div.getAttribute("selectedbgcolor") || "#316ac5" : "";
            c.style.color = on ? this.div.getAttribute("selectedfgcolor") || "white" : "";
        }
    }
};

/** A click on a cell selects it (with Ctrl or Shift, adds it) and tells a grid brix's controller. */
Grid.prototype.select = function (cell, add) {
    var name = cell.getAttribute("name");
    if (!name)
        return;
    if (!add || this.div.getAttribute("allowmultiple") != "true") {
        for (var i = 0; i < this.selected.length; i++)
            this.mark(this.selected[i], false);
        this.selected = [];
    }
    this.mark(cell, true);
    this.selected.push(cell);
    if (this.brix) {
        var names = [];
        for (var j = 0; j < this.selected.length; j++)
            names.push(this.selected[j].getAttribute("name"));
        bloxAPI.sendEvent(bloxMenu.bloxName(this.div), "SelectionChangedEvent", this.div,
            { "SelectionChangedEvent.SELECTION": names }, this.div.getAttribute("busy") == "1");
    }
};

/** A cell that an answer replaced shows whether the server has it selected (isselected). */
Grid.prototype.updated = function (cell) {
    var on = cell.getAttribute("isselected") == "true";
    this.selected = this.selected.filter(function (c) { return c.id != cell.id; });
    this.mark(cell, on);
    if (on)
        this.selected.push(cell);
};

/** A grid brix sends its selections to the server. */
function registerGridBrix(id) {
    var grid = document.getElementById(id).grid;
    if (grid)
        grid.brix = true;
}

// ---------------------------------------------------------------------------------------------
// The blox's mouse and key handlers

var __engine = {
    hover: null,
    drag: null,

    gridCell: function (target) {
        var cell = _ancestor(target, function (x) { return (x.tagName == "TD" || x.tagName == "TH") && x.parentNode.getAttribute("gid"); });
        var grid = cell ? document.getElementById(cell.parentNode.getAttribute("gid")) : null;
        return grid && grid.grid ? { cell: cell, grid: grid.grid } : null;
    },

    /**
     * A press on a grid's cell selects the cell; with the right button the cell (selected first,
     * unless it is) asks for its right click menu. A press on a drag source (dds: its type and
     * text) may start dragging it.
     */
    bloxonmousedown: function (event, blox) {
        var source = _ancestor(event.target, function (x) { return x.getAttribute("dds") != null && _uid(x) != 0; });
        var dds = source ? source.getAttribute("dds") : null;
        if (!source) {
            // A grid's header cell drags the dimension of its row (ddsx on the row) or of its
            // column (dds and the column's index on the table).
            source = _ancestor(event.target, function (x) { return (x.tagName == "TD" || x.tagName == "TH") && _uid(x) != 0; });
            var table = source ? _ancestor(source, function (x) { return x.tagName == "TABLE"; }) : null;
            dds = source ? source.parentNode.getAttribute("ddsx") || table.getAttribute("dds" + source.getAttribute("col")) : null;
        }
        if (dds && event.button == 0)
            this.drag = { blox: blox, source: source, dds: dds.split(","), x: event.clientX, y: event.clientY, started: false };
        var hit = this.gridCell(event.target);
        if (!hit)
            return;
        if (event.button == 0) {
            hit.grid.select(hit.cell, event.ctrlKey || event.shiftKey || event.metaKey);
        } else if (event.button == 2 && hit.grid.brix) {
            var id = hit.cell.id.replace(/^shadow_/, "");
            var selected = false;
            for (var i = 0; i < hit.grid.selected.length; i++)
                selected = selected || hit.grid.selected[i].id.replace(/^shadow_/, "") == id;
            if (!selected)
                hit.grid.select(hit.cell, false);
            bloxAPI.sendEvent(blox.getAttribute("bloxname"), "RightClickEvent", document.getElementById(id), _mouseParams({}, event), false);
        }
    },

    /**
     * While dragging, the source's text follows the mouse and the drop target under it (ddt: busy,
     * accepted types, text, zone) shows its text. Else a grid whose highlight is enabled marks the
     * cell under the mouse.
     */
    bloxonmousemove: function (event, blox) {
        var d = this.drag;
        if (d && !d.started && (event.buttons & 1) == 0)
            d = this.drag = null;
        if (d && (d.started || Math.abs(event.clientX - d.x) + Math.abs(event.clientY - d.y) > 4)) {
            if (!d.started) {
                d.started = true;
                document.addEventListener("mouseup", __engine.drop);
            }
            var box = blox.getBoundingClientRect();
            this.tag("dragSourceTag_", d.dds[1], event.clientX - box.left + 12, event.clientY - box.top + 12);
            d.target = this.dropTarget(event.target);
            this.tag("dropTargetTag_", d.target ? d.target.getAttribute("ddt").split(",")[2] : null, event.clientX - box.left + 12, event.clientY - box.top + 30);
            return;
        }
        var hit = this.gridCell(event.target);
        var cell = hit && hit.grid.div.getAttribute("highlightenabled") == "true" ? hit.cell : null;
        if (cell == this.hover)
            return;
        this.unhover();
        if (cell) {
            cell.style.outline = "1px dotted #316ac5";
            this.hover = cell;
        }
    },

    bloxonmouseout: function (event, blox) {
        this.unhover();
        if (this.drag && this.drag.started && !_ancestor(event.relatedTarget, function (x) { return x == blox; })) {
            this.drag.target = null;
            this.tag("dropTargetTag_", null);
        }
    },

    unhover: function () {
        if (this.hover)
            this.hover.style.outline = "";
        this.hover = null;
    },

    /** Shows (text given) or hides the blox's drag source or drop target tag. */
    tag: function (prefix, text, x, y) {
        var tag = document.getElementById(prefix + this.drag.blox.id);
        if (!tag)
            return;
        tag.style.display = text ? "block" : "none";
        if (text) {
            tag.textContent = text;
            tag.style.left = x + "px";
            tag.style.top = y + "px";
        }
    },

    /** The drop target under the mouse that takes the dragged source's type. */
    dropTarget: function (target) {
        var type = this.drag.dds[0];
        return _ancestor(target, function (x) {
            var ddt = x.getAttribute("ddt");
            return ddt != null && x != __engine.drag.source && ddt.split(",")[1].split(":").indexOf(type) >= 0;
        });
    },

    /**
     * Released over a drop target, the source is moved there: to a tree node after the child
     * nearest above (or left of) the mouse, or to a grid's column or row headers.
     */
    drop: function (event) {
        var d = __engine.drag;
        document.removeEventListener("mouseup", __engine.drop);
        __engine.tag("dragSourceTag_", null);
        __engine.tag("dropTargetTag_", null);
        __engine.drag = null;
        if (!d.target)
            return;
        var ddt = d.target.getAttribute("ddt").split(",");
        var params = { "DragDropEvent.OPERATION": "move", "DragDropEvent.DROPPEDUID": String(_uid(d.source)) };
        var zone = ddt[3].split(":");
        for (var i = 1; i < zone.length; i++) {
            var child = document.getElementById(zone[i]), r = child ? child.getBoundingClientRect() : null;
            if (r && (zone[0] == "V" ? r.top + r.height / 2 < event.clientY : r.left + r.width / 2 < event.clientX))
                params["DragDropEvent.POSITIONAFTER"] = String(_uid(child));
        }
        var target = d.target;
        var headers = _ancestor(target, function (x) { return /^(columnHeaders|rowHeaders)_u\d+$/.test(x.id); });
        if (_uid(target) == 0 && headers) {
            params["DragDropEvent.TARGETINFO"] = headers.id.indexOf("column") == 0 ? "CH" : "RH";
            target = document.getElementById(headers.id.replace(/^\w+_/, ""));
        }
        bloxAPI.sendEvent(d.blox.getAttribute("bloxname"), "DragDropEvent", target, params, ddt[0] == "1");
    },

    /** The browser's own dragging of the blox's images and text is not wanted. */
    bloxondragstart: function (event, blox) {
        event.preventDefault();
    },

    /** Escape closes the open menus. */
    bloxonkeydown: function (event, blox) {
        if (event.keyCode == 27)
            bloxMenu.closeAll();
    }
};

// ---------------------------------------------------------------------------------------------
// Splitters: two panes side by side (a vertical bar) or one over the other, the bar between.

function _initSplitterSize(id, bloxName) {
    var splitter = document.getElementById(id);
    var location = parseFloat(splitter.getAttribute("_splitterlocation"));
    var barSize = parseInt(splitter.getAttribute("_splittersize"), 10);
    var bar = document.getElementById("splitbar_" + id);
    var vertical = bar.className.indexOf("Vrt") >= 0;
    var total = vertical ? splitter.clientWidth : splitter.clientHeight;
    var first = Math.max(0, Math.min(total - barSize, Math.round(total * location / 100 - barSize / 2)));
    var one = document.getElementById("split1_" + id).style, two = document.getElementById("split2_" + id).style;
    if (vertical) {
        one.width = first + "px";
        bar.style.left = first + "px";
        two.left = (first + barSize) + "px";
        two.width = (total - first - barSize) + "px";
    } else {
        one.height = first + "px";
        bar.style.top = first + "px";
        two.top = (first + barSize) + "px";
        two.height = (total - first - barSize) + "px";
    }
    one.visibility = two.visibility = "visible";
}

/** Lays out the panes again at a new location (in percent), with their grids and charts. */
function _scSetLocation(id, location) {
    var splitter = document.getElementById(id);
    splitter.setAttribute("_splitterlocation", String(location));
    _initSplitterSize(id, null);
    var grids = splitter.querySelectorAll("div[selectionmodel]");
    for (var i = 0; i < grids.length; i++)
        if (grids[i].grid)
            grids[i].grid.layout();
    var charts = splitter.querySelectorAll("[usemap], table[name]");
    for (var j = 0; j < charts.length; j++) {
        var chart = charts[j].tagName == "IMG" ? charts[j].parentNode : charts[j];
        if (chart.id && /^u\d+$/.test(chart.id) && chart.getAttribute("name"))
            _initializeBloxChart(chart.id);
    }
}

/** Dragging the bar: the drag bar follows the mouse; released, the panes take the new sizes. */
function _scDragStart(event) {
    var bar = event.currentTarget || event.target;
    var id = bar.id.replace(/^splitbar_/, "");
    var splitter = document.getElementById(id);
    var drag = document.getElementById("dragbar_" + id);
    var vertical = bar.className.indexOf("Vrt") >= 0;
    var box = splitter.getBoundingClientRect();
    drag.style.cssText = bar.style.cssText;
    drag.style.display = "block";
    var at = function (e) {
        return vertical ? (e.clientX - box.left) / box.width * 100 : (e.clientY - box.top) / box.height * 100;
    };
    var move = function (e) {
        if (vertical)
            drag.style.left = (e.clientX - box.left) + "px";
        else
            drag.style.top = (e.clientY - box.top) + "px";
    };
    var up = function (e) {
        document.removeEventListener("mousemove", move);
        document.removeEventListener("mouseup", up);
        drag.style.display = "none";
        _scSetLocation(id, Math.max(0, Math.min(100, at(e))));
    };
    document.addEventListener("mousemove", move);
    document.addEventListener("mouseup", up);
    event.preventDefault();
}

/** A double click on the bar moves it to the side (the first pane takes all); again, back. */
function _scMoveToSide(event) {
    var bar = event.currentTarget || event.target;
    var id = bar.id.replace(/^splitbar_/, "");
    var splitter = document.getElementById(id);
    var location = parseFloat(splitter.getAttribute("_splitterlocation"));
    if (location < 100) {
        splitter._lastLocation = location;
        _scSetLocation(id, 100);
    } else {
        _scSetLocation(id, splitter._lastLocation || 50);
    }
}

// ---------------------------------------------------------------------------------------------
// Charts: the server draws the chart at the size of its place on the page.

function _initializeBloxChart(id) {
    var chart = document.getElementById(id);
    if (!chart)
        return;
    var place = chart.parentNode;
    var bloxName = bloxMenu.bloxName(chart);
    var height = place.clientHeight, width = place.clientWidth;
    if (height <= 0 || width <= 0)
        return;
    bloxAPI.call(bloxName, "renderToSize", [chart.getAttribute("name"), height, width, true, true], function (html) {
        var old = document.getElementById(id);
        if (old && html)
            _replaceElement(old, html);
    });
}

/** The chart component of the image map's area that the event is on, as the event's parameters. */
function _chartTarget(event, params) {
    var area = event.target;
    if (area && area.tagName == "AREA") {
        params["charttarget"] = area.getAttribute("charttarget");
        if (area.getAttribute("selection") != null)
            params["selection"] = area.getAttribute("selection");
    }
    return params;
}

/** Places a layer of the chart (maphover_, mapselect_) over the event's area. */
function _chartLayer(prefix, event, uid) {
    var layer = document.getElementById(prefix + "u" + uid);
    var area = event.target;
    if (!layer)
        return;
    if (!area || area.tagName != "AREA") {
        layer.style.visibility = "hidden";
        return;
    }
    var c = area.getAttribute("coords").split(",");
    var x0 = 1e9, y0 = 1e9, x1 = -1e9, y1 = -1e9;
    for (var i = 0; i + 1 < c.length; i += 2) {
        x0 = Math.min(x0, +c[i]); x1 = Math.max(x1, +c[i]);
        y0 = Math.min(y0, +c[i + 1]); y1 = Math.max(y1, +c[i + 1]);
    }
    layer.style.left = x0 + "px";
    layer.style.top = y0 + "px";
    layer.style.width = Math.max(1, x1 - x0) + "px";
    layer.style.height = Math.max(1, y1 - y0) + "px";
    layer.style.border = "1px solid " + (prefix == "maphover_" ? "#808080" : "black");
    layer.style.visibility = "visible";
}

function _cse(bloxName, chart, busy, event) {
    _chartLayer("mapselect_", event, _uid(chart));
    bloxAPI.sendEvent(bloxName, "SelectedEvent", chart, _chartTarget(event, {}), busy);
}

function _cdce(bloxName, chart, busy, event) {
    bloxAPI.sendEvent(bloxName, "DoubleClickEvent", chart, _chartTarget(event, {}), busy);
}

function _crce(bloxName, chart, busy, event) {
    bloxAPI.sendEvent(bloxName, "RightClickEvent", chart, _mouseParams(_chartTarget(event, {}), event), busy);
}

function _cmovr(event, uid) {
    _chartLayer("maphover_", event, uid);
}

function _cmout(event, uid) {
    var layer = document.getElementById("maphover_u" + uid);
    if (layer)
        layer.style.visibility = "hidden";
}

// ---------------------------------------------------------------------------------------------
// Trees: a click on a node's sign expands or collapses it, on its label selects it.

function _treeNode(target, tree) {
    return _ancestor(target, function (x) { return x == tree || x.getAttribute("ntyp") != null && x != tree; });
}

function _tree_onclick(event, tree) {
    var node = _treeNode(event.target, tree);
    if (!node || node == tree || node.getAttribute("nenb") != "1")
        return;
    var bloxName = bloxMenu.bloxName(tree);
    var busy = tree.getAttribute("setbusy") == "1";
    if (event.target.id == "x_" + node.id || event.target.id == "x_rt_" + node.id) {
        var children = document.getElementById("children_" + node.id);
        var expanded = children && children.style.display != "none";
        bloxAPI.sendEvent(bloxName, "ExpandCollapseEvent", node, { "ExpandCollapseEvent.EXPANDED": String(!expanded) }, busy);
        return;
    }
    _tree_select(tree, node, event.ctrlKey && tree.getAttribute("multiselect") == "true");
    bloxAPI.sendEvent(bloxName, "SelectionChangedEvent", tree, { "SelectionChangedEvent.SELECTION": tree._selected.map(_uid) }, busy);
    if (node.getAttribute("nevt") == "A")
        bloxAPI.sendEvent(bloxName, "ClickEvent", node, {}, busy);
}

function _tree_select(tree, node, add) {
    var selected = tree._selected || [];
    if (!add) {
        for (var i = 0; i < selected.length; i++)
            _tree_mark(selected[i], false);
        selected = [];
    }
    selected.push(node);
    _tree_mark(node, true);
    tree._selected = selected;
}

function _tree_mark(node, on) {
    var label = document.getElementById(node.getAttribute("nlbl"));
    if (label) {
        label.style.backgroundColor = on ? "#316ac5" : "";
        label.style.color = on ? "white" : "";
    }
}

function _tree_ondblclick(event, tree) {
    var node = _treeNode(event.target, tree);
    if (node && node != tree && node.getAttribute("nenb") == "1")
        bloxAPI.sendEvent(bloxMenu.bloxName(tree), "DoubleClickEvent", node, {}, tree.getAttribute("setbusy") == "1");
}

function _tree_oncontextmenu(event, tree) {
    var node = _treeNode(event.target, tree);
    if (node && node != tree && node.getAttribute("nevt") == "R")
        bloxAPI.sendEvent(bloxMenu.bloxName(tree), "RightClickEvent", node, _mouseParams({}, event), false);
}

/** Enter acts on the selected node as a double click; + and - expand and collapse it. */
function _tree_onkeydown(event, tree) {
    var node = tree._selected && tree._selected[tree._selected.length - 1];
    if (!node)
        return;
    var bloxName = bloxMenu.bloxName(tree);
    if (event.keyCode == 13)
        bloxAPI.sendEvent(bloxName, "DoubleClickEvent", node, {}, tree.getAttribute("setbusy") == "1");
    else if ((event.key == "+" || event.key == "-") && node.getAttribute("ntyp") == "N")
        bloxAPI.sendEvent(bloxName, "ExpandCollapseEvent", node, { "ExpandCollapseEvent.EXPANDED": String(event.key == "+") }, false);
}

// ---------------------------------------------------------------------------------------------
// Tabbed containers: the contents are at least as wide as the row of tabs.

function _tabInit(tabsId, contentsId) {
    var tabs = document.getElementById(tabsId), contents = document.getElementById(contentsId);
    if (tabs && contents)
        contents.style.minWidth = tabs.offsetWidth + "px";
}

// ---------------------------------------------------------------------------------------------
// Layouts: a cell that the view starts at height 1 takes the height of its contents.

function _layoutSizeFix(id) {
    var cell = document.getElementById("dlfix_" + id);
    if (cell)
        cell.style.height = cell.scrollHeight + "px";
}
