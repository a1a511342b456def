/*
 * RalbeVik animated slideshow (needs jQuery).
 *
 * Plays, in the element #slideshow of the page, the images listed in its images.xml:
 *   <images count="n"><image number="1" src="photos/a.jpg" width="800" height="600"
 *           label="1/n"><comment>..</comment></image>...</images>
 * Where images.xml cannot be read (a page opened from disk), the links a.slide of the
 * page (href, data-width, data-height, data-label, title) give the same list.
 * #slideshow carries the layout's animation: data-kind (fade, superimposed fade,
 * horizontal scroll, vertical scroll), data-transition (none, slow, medium, fast),
 * data-wait (none, image area, full screen), data-width and data-height (the stage).
 * Buttons: .nav-backward, .nav-forward, .nav-init, .play; a link "#n" in the page
 * address starts at image n.
 */
(function ($) {

	var SPEEDS = { 'none': 0, 'slow': 1500, 'medium': 700, 'fast': 250 };
	var DELAY = 4000;

	function fromXml(xml) {
		var slides = [];
		$(xml).find('image').each(function () {
			var e = $(this);
			slides.push({ src: e.attr('src'), width: +e.attr('width'), height: +e.attr('height'),
				label: e.attr('label') || '', comment: e.children('comment').text() });
		});
		return slides;
	}

	function fromPage() {
		var slides = [];
		$('a.slide').each(function () {
			var a = $(this);
			slides.push({ src: a.attr('href'), width: +a.attr('data-width'), height: +a.attr('data-height'),
				label: a.attr('data-label') || '', comment: a.attr('title') || '' });
		});
		return slides;
	}

	/** Scales w x h down (never up) into maxW x maxH. */
	function fit(w, h, maxW, maxH) {
		if (!(w > 0) || !(h > 0)) { return { width: maxW, height: maxH }; }
		var f = Math.min(1, maxW / w, maxH / h);
		return { width: Math.round(w * f), height: Math.round(h * f) };
	}

	function Player(root, slides) {
		var kind = root.attr('data-kind') || 'fade';
		var speed = SPEEDS[root.attr('data-transition')];
		if (speed === undefined) { speed = SPEEDS.medium; }
		var waitSize = root.attr('data-wait') || 'image area';
		var stage = root.find('.stage');
		var W = +root.attr('data-width') || stage.width();
		var H = +root.attr('data-height') || stage.height();
		var wait = stage.find('.wait');
		if (waitSize === 'full screen') { wait.addClass('full-screen').appendTo('body'); }
		var comment = root.find('.comment');
		var index = -1, playing = true, timer = null, current = null;

		function schedule() {
			clearTimeout(timer);
			if (playing && slides.length > 1) {
				timer = setTimeout(function () { show((index + 1) % slides.length); }, DELAY);
			}
		}

		function transition(img, size) {
			var old = current;
			var left = Math.round((W - size.width) / 2), top = Math.round((H - size.height) / 2);
			img.css({ left: left, top: top });
			if (!old) {
				img.appendTo(stage).hide().fadeIn(speed);
			} else if (kind === 'horizontal scroll' || kind === 'scroll') {
				img.css({ left: left + W }).appendTo(stage);
				old.animate({ left: '-=' + W }, speed, function () { old.remove(); });
				img.animate({ left: left }, speed);
			} else if (kind === 'vertical scroll') {
				img.css({ top: top + H }).appendTo(stage);
				old.animate({ top: '-=' + H }, speed, function () { old.remove(); });
				img.animate({ top: top }, speed);
			} else if (kind === 'superimposed fade') {
				img.appendTo(stage).hide().fadeIn(speed, function () { old.remove(); });
			} else {
				old.fadeOut(speed, function () {
					old.remove();
					img.appendTo(stage).hide().fadeIn(speed);
				});
			}
			current = img;
		}

		function show(i) {
			if (i < 0 || i >= slides.length || i === index) { return; }
			index = i;
			var slide = slides[i];
			var size = fit(slide.width, slide.height, W, H);
			if (waitSize !== 'none') { wait.show(); }
			var img = $('<img/>').attr({ alt: slide.label, width: size.width, height: size.height });
			img.on('load error', function () {
				if (i !== index) { return; }
				wait.hide();
				transition(img, size);
				comment.text($.trim(slide.label + ' ' + slide.comment));
				schedule();
			});
			img.attr('src', slide.src);
		}

		function step(delta) {
			show((index + delta + slides.length) % slides.length);
		}

		root.closest('body').on('click', '.nav-backward', function (e) {
			if ($(this).attr('href') === '#') { e.preventDefault(); step(-1); }
		}).on('click', '.nav-forward', function (e) {
			if ($(this).attr('href') === '#') { e.preventDefault(); step(1); }
		}).on('click', '.nav-init', function (e) {
			if ($(this).attr('href') === '#') { e.preventDefault(); show(0); }
		}).on('click', '.play', function (e) {
			e.preventDefault();
			playing = !playing;
			schedule();
		}).on('click', 'a.slide', function (e) {
			e.preventDefault();
			show($('a.slide').index(this));
		});

		var start = parseInt((window.location.hash || '#1').substring(1), 10) - 1;
		show(start >= 0 && start < slides.length ? start : 0);
	}

	$(function () {
		var root = $('#slideshow');
		if (!root.length) { return; }
		$.ajax({ url: root.attr('data-images'), dataType: 'xml' }).done(function (xml) {
			var slides = fromXml(xml);
			Player(root, slides.length ? slides : fromPage());
		}).fail(function () {
			Player(root, fromPage());
		});
	});

})(jQuery);
