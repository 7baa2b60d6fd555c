javascript:(function() {
    /* Amaga la capçalera, la navegació, el peu i l'avís de galetes del web: a l'aplicació només es veu el contingut de la pàgina. */
    var amagar = ['header', 'nav', 'footer', '.breadcrumb', '#cookies', '.cookies'];
    for (var i = 0; i < amagar.length; i++) {
        var elements = document.querySelectorAll(amagar[i]);
        for (var j = 0; j < elements.length; j++) {
            elements[j].style.display = 'none';
        }
    }
})();
