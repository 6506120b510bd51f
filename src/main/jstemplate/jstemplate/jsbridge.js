/* Loaded by the template pages that use the app's JS bridge: onBridgeReady(callback) runs the
   callback with the bridge once the app has injected it. */
function onBridgeReady(callback) {
    if (window.WebViewJavascriptBridge) {
        callback(window.WebViewJavascriptBridge);
    } else {
        document.addEventListener('WebViewJavascriptBridgeReady', function () {
            callback(window.WebViewJavascriptBridge);
        }, false);
    }
}
