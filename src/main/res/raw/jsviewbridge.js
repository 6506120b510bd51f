/* Page side of the JS bridge (WebViewJavascriptBridge). Injected once a template page has loaded;
   the {...} values are filled in by the app. */
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var handlers = {};
    var responseCallbacks = {};
    var uniqueId = 1;

    function send(message) {
        window._WebViewJavascriptBridge._handleMessageFromJs(JSON.stringify(message));
    }

    function callHandler(handlerName, data, responseCallback) {
        var message = { handlerName: handlerName };
        if (data !== undefined) {
            message.data = data;
        }
        if (responseCallback) {
            var callbackId = 'js_cb_' + (uniqueId++);
            responseCallbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        send(message);
    }

    function registerHandler(handlerName, handler) {
        handlers[handlerName] = handler;
    }

    function _handleMessageFromJava(json) {
        var message = JSON.parse(json);
        if (message.responseId) {
            var callback = responseCallbacks[message.responseId];
            delete responseCallbacks[message.responseId];
            if (callback) {
                callback(message.responseData);
            }
            return;
        }
        var handler = handlers[message.handlerName];
        var respond = function (responseData) {
            if (message.callbackId) {
                send({ responseId: message.callbackId, responseData: responseData });
            }
        };
        if (handler) {
            handler(message.data, respond);
        }
    }

    window.WebViewJavascriptBridge = {
        config: {
            templateName: "{templateName}",
            userId: "{userId}",
            showCode: "{showCode}",
            bridgeArgument: "{bridgeArgument}",
            pageParameter: "{pageParameter}"
        },
        callHandler: callHandler,
        registerHandler: registerHandler,
        _handleMessageFromJava: _handleMessageFromJava,
        /* the data of this template page (XML text) */
        templateData: function (callback) {
            callHandler('templatedata', { templateId: this.config.templateName, id: this.config.pageParameter }, callback);
        },
        smartAction: function (url, callback) {
            callHandler('smartAction', url, callback);
        },
        /* the user data handlers take the user data (column names as keys) as JSON text */
        findUserData: function (userData, callback) {
            callHandler('findUserData', JSON.stringify(userData), callback);
        }
    };

    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady', false, false);
    document.dispatchEvent(readyEvent);
})();
