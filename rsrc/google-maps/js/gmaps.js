/*
 * RalbeVik: Google Maps local index.
 *
 * The Google Maps script of the page calls gmapsInit() when it is loaded. The map goes in
 * the element #map, whose attributes give data-markers (the markers.xml of the slideshow),
 * data-map-type (0 normal, 1 satellite, 2 hybrid, 3 physical), data-map-control,
 * data-zoom-control, data-overview-control and data-thumbnail-marker.
 * markers.xml:
 *   <markers><marker name="a" number="1" lat="N 45 30 36.0" lng="E 9 10 2.0"
 *            href="a.html" thumb="thumbnails/a.jpeg" icon="markers/a.png" title=".."/></markers>
 * With thumbnail markers, markers/gmapsIcons.js gives gmapsIcons[name] =
 *   { url, width, height, shadow, shadowWidth, shadowHeight }.
 * Also used by mapBox.js for RalbeVikMaps.toDegrees and RalbeVikMaps.mapTypeId.
 */
var RalbeVikMaps = {

	/** "N 45 30 36.0" (or "45.51", "S 12 3 4") to signed decimal degrees. */
	toDegrees: function (text) {
		var parts = String(text).replace(/^\s+|\s+$/g, '').split(/\s+/);
		var sign = 1;
		if (/^[SWsw]$/.test(parts[0])) {
			sign = -1;
			parts.shift();
		} else if (/^[NEne]$/.test(parts[0])) {
			parts.shift();
		}
		var value = 0, divisor = 1;
		for (var i = 0; i < parts.length && i < 3; i++) {
			value += parseFloat(parts[i]) / divisor;
			divisor *= 60;
		}
		return sign * value;
	},

	mapTypeId: function (index) {
		var types = [google.maps.MapTypeId.ROADMAP, google.maps.MapTypeId.SATELLITE,
			google.maps.MapTypeId.HYBRID, google.maps.MapTypeId.TERRAIN];
		return types[parseInt(index, 10)] || types[0];
	},

	/** Reads markers.xml and gives the list of its markers to callback. */
	loadMarkers: function (url, callback) {
		var request = new XMLHttpRequest();
		request.onreadystatechange = function () {
			if (request.readyState !== 4 || !request.responseXML) {
				return;
			}
			var list = [];
			var nodes = request.responseXML.getElementsByTagName('marker');
			for (var i = 0; i < nodes.length; i++) {
				var n = nodes[i];
				list.push({ name: n.getAttribute('name'), lat: n.getAttribute('lat'), lng: n.getAttribute('lng'),
					href: n.getAttribute('href'), icon: n.getAttribute('icon'), title: n.getAttribute('title') });
			}
			callback(list);
		};
		request.open('GET', url, true);
		request.send(null);
	}
};

function gmapsInit() {
	var div = document.getElementById('map');
	if (!div || typeof google === 'undefined') {
		return;
	}
	var map = new google.maps.Map(div, {
		mapTypeId: RalbeVikMaps.mapTypeId(div.getAttribute('data-map-type')),
		mapTypeControl: div.getAttribute('data-map-control') === 'true',
		zoomControl: div.getAttribute('data-zoom-control') === 'true',
		center: new google.maps.LatLng(0, 0),
		zoom: 2
	});
	var thumbnails = div.getAttribute('data-thumbnail-marker') === 'true' && typeof gmapsIcons !== 'undefined';
	RalbeVikMaps.loadMarkers(div.getAttribute('data-markers'), function (markers) {
		var bounds = new google.maps.LatLngBounds();
		for (var i = 0; i < markers.length; i++) {
			var m = markers[i];
			var position = new google.maps.LatLng(RalbeVikMaps.toDegrees(m.lat), RalbeVikMaps.toDegrees(m.lng));
			var options = { position: position, map: map, title: m.title || m.name };
			var icon = thumbnails ? gmapsIcons[m.name] : null;
			if (icon) {
				options.icon = { url: icon.url, size: new google.maps.Size(icon.width, icon.height),
					anchor: new google.maps.Point(Math.round(icon.width / 2), icon.height) };
				new google.maps.Marker({ position: position, map: map, clickable: false, zIndex: 0,
					icon: { url: icon.shadow, size: new google.maps.Size(icon.shadowWidth, icon.shadowHeight),
						anchor: new google.maps.Point(Math.round(icon.width / 2), icon.shadowHeight) } });
			}
			var marker = new google.maps.Marker(options);
			google.maps.event.addListener(marker, 'click', (function (href) {
				return function () { window.location.href = href; };
			})(m.href));
			bounds.extend(position);
		}
		if (markers.length > 1) {
			map.fitBounds(bounds);
		} else if (markers.length === 1) {
			map.setCenter(bounds.getCenter());
			map.setZoom(10);
		}
	});
}
