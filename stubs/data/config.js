// Configuració de l'aplicació que el servidor substitut serveix a https://transit.example/js/config.js
var SHOW_RESTRICCIONS = true;
var HTML_RESTRICCIONS ="<b>Restriccions a la circulació de vehicles de mercaderies</b>Consulteu les restriccions del dia triat, per categoria i per carretera. Les restriccions són vigents a les hores indicades a cada tram.";
var FOOT_RESTRICCIONS ="Informació m&eacutes detallada a la <b>resolució anual de restriccions</b> del Servei Català de Trànsit.";
