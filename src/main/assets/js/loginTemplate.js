/* Injected into every template page once loaded: a form with a data-bridge-action attribute
   ("login", "register", "altemail") is sent to the app's "bridge" object instead of the network,
   as {"action": <form action>, "fields": {<name>: <value>}}. */
(function () {
    if (!window.bridge) {
        return;
    }
    var forms = document.querySelectorAll('form[data-bridge-action]');
    for (var i = 0; i < forms.length; i++) {
        var form = forms[i];
        if (form.bridgeBound) {
            continue;
        }
        form.bridgeBound = true;
        form.addEventListener('submit', function (event) {
            event.preventDefault();
            var fields = {};
            var elements = this.elements;
            for (var j = 0; j < elements.length; j++) {
                var element = elements[j];
                if (!element.name || ((element.type === 'checkbox' || element.type === 'radio') && !element.checked)) {
                    continue;
                }
                fields[element.name] = element.value;
            }
            window.bridge.submit(this.getAttribute('data-bridge-action'),
                JSON.stringify({ action: this.getAttribute('action') || '', fields: fields }));
        });
    }
})();
