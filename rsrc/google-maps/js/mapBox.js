/*
 * RalbeVik: a small map on an image page, showing where the image was taken
 * (image-location-on-map of the layout). Needs gmaps.js (RalbeVikMaps) and jQuery.
 * The Google Maps script of the page calls mapBoxInit() when it is loaded. The element
 * #map-box gives data-lat and data-lng (as in slideshow.xml, "N 45 30 36.0"), data-zoom,
 * data-map-type, data-map-control, data-zoom-control, data-fading (none, slow, medium,
 * fast) and, for a thumbnail marker, data-icon.
 */
function mapBoxInit() {
	var box = jQuery('#map-box');
	if (!box.length || typeof google === 'undefined') {
		return;
	}
	var speeds = { 'none': 0, 'slow': 1500, 'medium': 700, 'fast': 250 };
	var fading = speeds[box.attr('data-fading')];
	var position = new google.maps.LatLng(RalbeVikMaps.toDegrees(box.attr('data-lat')),
		RalbeVikMaps.toDegrees(box.attr('data-lng')));
	box.hide();
	var map = new google.maps.Map(box.get(0), {
		center: position,
		zoom: parseInt(box.attr('data-zoom'), 10) || 10,
		mapTypeId: RalbeVikMaps.mapTypeId(box.attr('data-map-type')),
		mapTypeControl: box.attr('data-map-control') === 'true',
		zoomControl: box.attr('data-zoom-control') === 'true'
	});
	var options = { position: position, map: map };
	if (box.attr('data-icon')) {
		options.icon = box.attr('data-icon');
	}
	new google.maps.Marker(options);
	box.fadeIn(fading === undefined ? speeds.medium : fading, function () {
		google.maps.event.trigger(map, 'resize');
		map.setCenter(position);
	});
}
