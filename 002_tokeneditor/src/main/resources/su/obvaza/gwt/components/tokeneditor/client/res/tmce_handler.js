({
    /*
     * TinyMCE handler used by TinyMCEWrapper. This file is one JavaScript expression: the wrapper
     * evaluates it with Function("return " + source), so it must start on its first line.
     *
     * getTinyMCEHandler(win, options) drives the TinyMCE 4 editor of the window win, set up with
     * the given TinyMCE options (options.selector names the textarea).
     */
    getTinyMCEHandler: function (win, options) {
        var editor = null;
        var listeners = [];
        var insertTextAsHtml = true;

        /**
         * The block element (line) under the caret, or null.
         */
        var currentLine = function () {
            var body = editor.getBody();
            var line = editor.dom.getParent(editor.selection.getNode(), editor.dom.isBlock, body);
            return line && line !== body ? line : null;
        };

        var handler = {
            /**
             * Calls fn in the context ctx with an object whose on(event, fn) adds a listener to
             * the editor; the listener runs once the editor has handled the event.
             */
            bind: function (fn, ctx) {
                return fn.call(ctx, {
                    on: function (name, listener) {
                        listeners.push({name: name, listener: listener});
                    }
                });
            },

            /**
             * Starts TinyMCE once it is loaded and the element that the selector names is in the
             * page.
             */
            init: function () {
                if (!win.tinymce || !win.document.querySelector(options.selector)) {
                    win.setTimeout(handler.init, 100);
                    return;
                }
                var settings = {};
                for (var key in options) {
                    settings[key] = options[key];
                }
                settings.setup = function (ed) {
                    editor = ed;
                    listeners.forEach(function (l) {
                        ed.on(l.name, function (e) {
                            win.setTimeout(function () {
                                l.listener(e);
                            }, 0);
                        });
                    });
                    ed.on('paste', function (e) {
                        var data = e.clipboardData;
                        if (!data) {
                            return;
                        }
                        var html = data.getData('text/html');
                        e.preventDefault();
                        if (html && insertTextAsHtml !== false) {
                            handler.insertContent(html);
                        } else {
                            handler.insertContent(ed.dom.encode(data.getData('text/plain')).replace(/\r?\n/g, '<br>'));
                        }
                    });
                };
                win.tinymce.init(settings);
            },

            /**
             * Throws while the editor is not initialised.
             */
            getContent: function () {
                return editor.getContent();
            },

            /**
             * Throws while the editor is not initialised, so that the caller can try again later.
             */
            setContent: function (html) {
                if (!editor || !editor.initialized) {
                    throw new Error('TinyMCE is not initialised yet');
                }
                editor.setContent(html);
            },

            /**
             * The classes of the line under the caret, separated by spaces ("" for none).
             */
            getCurrentLineStyle: function () {
                var line = currentLine();
                return line ? line.className : '';
            },

            insertContent: function (html) {
                editor.insertContent(html);
                editor.undoManager.add();
            },

            /**
             * Replaces the classes of the line under the caret.
             */
            formatLineWithClass: function (styleClass) {
                var line = currentLine();
                if (line) {
                    editor.dom.setAttrib(line, 'class', styleClass.replace(/\s+/g, ' ').trim());
                    editor.undoManager.add();
                }
            },

            focus: function () {
                editor.focus();
            },

            /**
             * false: pasted HTML goes in as its plain text; true or null: the HTML is kept.
             */
            setinsertTextAsHtml: function (flag) {
                insertTextAsHtml = flag;
            }
        };
        return handler;
    }
})
