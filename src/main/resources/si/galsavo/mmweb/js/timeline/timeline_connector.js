/*
 * Browser side of TimelineComponentJS: draws the berths as rows, the time units as columns and the
 * reservations as bars from the component's state, and calls the server functions on clicks and drags.
 */
window.si_galsavo_mmweb_js_timeline_TimelineComponentJS = function() {
	var connector = this, root = this.getElement(), LABEL_WIDTH = 160, COLUMN_WIDTH = 40;
	var view = {}, pressed = null, holdTimer = null, listening = false;

	function pad(n) { return (n < 10 ? '0' : '') + n; }
	function parseDate(s) {
		var m = /(\d+)\/(\d+)\/(\d+) (\d+):(\d+)/.exec(s || '');
		return m ? new Date(+m[3], m[1] - 1, +m[2], +m[4], +m[5]) : null;
	}
	function formatDate(d) {
		return pad(d.getMonth() + 1) + '/' + pad(d.getDate()) + '/' + d.getFullYear() + ' ' + pad(d.getHours()) + ':' + pad(d.getMinutes());
	}
	// the header format uses the scheduler codes %d %m %M %D %Y %y %H %i
	function formatHeader(d, format, locale) {
		return (format || '%d.%m').replace(/%([dmMDYyHi])/g, function(all, code) {
			switch (code) {
			case 'd': return pad(d.getDate());
			case 'm': return pad(d.getMonth() + 1);
			case 'M': return locale ? locale.monthShort[d.getMonth()] : pad(d.getMonth() + 1);
			case 'D': return locale ? locale.dayShort[d.getDay()] : '';
			case 'Y': return d.getFullYear();
			case 'y': return String(d.getFullYear()).slice(2);
			case 'H': return pad(d.getHours());
			default: return pad(d.getMinutes());
			}
		});
	}
	function el(tag, css, text) {
		var e = document.createElement(tag);
		if (css) { e.style.cssText = css; }
		if (text !== undefined) { e.textContent = text; }
		return e;
	}

	function render() {
		var s = connector.getState(), c = s.timelineConfig, sc = s.schedulerConfig || {};
		root.innerHTML = '';
		if (!c) { return; }
		var unit = ({ day: 86400000, hour: 3600000 })[c.xUnit] || 60000;
		view.step = unit * (c.xStep || 1);
		view.origin = new Date(c.startYear, c.startMonth, c.startDay).getTime() + (c.xStart || 0) * view.step;
		view.columns = c.xSize || 0;
		view.rows = s.yAxisValueJSONList || [];
		view.events = s.eventJSONList || [];
		view.config = sc;
		var rowHeight = c.dy || 30, width = LABEL_WIDTH + view.columns * COLUMN_WIDTH;
		var header = el('div', 'display:flex;width:' + width + 'px;font-weight:bold;border-bottom:1px solid #ccc');
		var nav = el('div', 'width:' + LABEL_WIDTH + 'px;flex:none');
		var back = el('button', '', '<'), forward = el('button', '', '>');
		back.setAttribute('data-action', 'back');
		forward.setAttribute('data-action', 'forward');
		nav.appendChild(back);
		nav.appendChild(forward);
		header.appendChild(nav);
		for (var i = 0; i < view.columns; i++) {
			header.appendChild(el('div', 'width:' + COLUMN_WIDTH + 'px;flex:none;font-size:11px;text-align:center;overflow:hidden',
					formatHeader(new Date(view.origin + i * view.step), c.xDate, sc.locale)));
		}
		root.appendChild(header);
		var now = Date.now();
		view.rows.forEach(function(row, index) {
			var line = el('div', 'display:flex;width:' + width + 'px;height:' + rowHeight + 'px;border-bottom:1px solid #eee');
			var label = el('div', 'width:' + LABEL_WIDTH + 'px;flex:none;cursor:pointer;overflow:hidden;white-space:nowrap;padding:0 4px;box-sizing:border-box;line-height:'
					+ rowHeight + 'px;color:' + (row.color || 'inherit') + ';background:' + (row.backgroundColor || 'transparent'), row.label);
			label.setAttribute('data-row', index);
			label.setAttribute('data-action', 'label');
			var track = el('div', 'position:relative;flex:none;width:' + view.columns * COLUMN_WIDTH + 'px');
			track.setAttribute('data-row', index);
			for (var i = 0; i < view.columns; i++) {
				var day = new Date(view.origin + i * view.step).getDay();
				if (c.markWeekends && c.xUnit === 'day' && (day === 0 || day === 6)) {
					track.appendChild(el('div', 'position:absolute;top:0;bottom:0;background:#f4f4f4;left:' + i * COLUMN_WIDTH + 'px;width:' + COLUMN_WIDTH + 'px'));
				}
			}
			if (sc.displayMarkedTimespans) {
				(s.markedTimespanList || []).forEach(function(span) {
					if (span.idY !== row.key) { return; }
					var from = new Date(span.startYear, span.startMonth, span.startDay, span.startHour, span.startMinute).getTime();
					var to = new Date(span.endYear, span.endMonth, span.endDay, span.endHour, span.endMinute).getTime();
					var bar = el('div', 'position:absolute;top:0;bottom:0;opacity:.5;' + position(from, to));
					bar.className = span.css;
					track.appendChild(bar);
				});
			}
			if (sc.markNow && now >= view.origin && now < view.origin + view.columns * view.step) {
				track.appendChild(el('div', 'position:absolute;top:0;bottom:0;width:2px;background:red;left:' + x(now) + 'px'));
			}
			view.events.forEach(function(event, eventIndex) {
				if (event.idY !== row.key) { return; }
				var bar = el('div', 'position:absolute;top:2px;bottom:2px;border-radius:3px;overflow:hidden;white-space:nowrap;font-size:11px;padding:0 3px;box-sizing:border-box;cursor:pointer;background:'
						+ (event.color || '#6a9fd4') + ';color:' + (event.textColor || '#000') + ';' + position(parseDate(event.start_date).getTime(), parseDate(event.end_date).getTime()), event.text);
				bar.setAttribute('data-event', eventIndex);
				if (sc.tooltipShowEnabled) { bar.title = event.text || ''; }
				if (sc.dragResize && event.draggable) {
					var handle = el('div', 'position:absolute;right:0;top:0;bottom:0;width:5px;cursor:ew-resize');
					handle.setAttribute('data-resize', eventIndex);
					bar.appendChild(handle);
				}
				track.appendChild(bar);
			});
			line.appendChild(label);
			line.appendChild(track);
			root.appendChild(line);
		});
		root.style.overflow = 'auto';
	}
	function x(time) { return (time - view.origin) / view.step * COLUMN_WIDTH; }
	function position(from, to) { return 'left:' + x(from) + 'px;width:' + Math.max(x(to) - x(from), 4) + 'px'; }
	function eventOf(target) {
		var bar = target.closest && target.closest('[data-event]');
		return bar ? view.events[+bar.getAttribute('data-event')] : null;
	}
	// the row's track holding the target, also through the shading drawn on it; not the row's label
	function trackOf(target) {
		var track = target.closest && target.closest('[data-row]');
		return track && !track.hasAttribute('data-action') ? track : null;
	}
	function columnAt(track, clientX) {
		return Math.max(0, Math.min(view.columns - 1, Math.floor((clientX - track.getBoundingClientRect().left) / COLUMN_WIDTH)));
	}
	function rowAt(clientY) {
		var tracks = root.querySelectorAll('[data-row]:not([data-action])');
		for (var i = 0; i < tracks.length; i++) {
			var r = tracks[i].getBoundingClientRect();
			if (clientY >= r.top && clientY < r.bottom) { return +tracks[i].getAttribute('data-row'); }
		}
		return null;
	}
	function moved(event, columns, rowIndex, resizeOnly) {
		var copy = JSON.parse(JSON.stringify(event));
		var start = parseDate(event.start_date).getTime(), end = parseDate(event.end_date).getTime();
		copy.end_date = formatDate(new Date(end + columns * view.step));
		if (!resizeOnly) {
			copy.start_date = formatDate(new Date(start + columns * view.step));
			if (rowIndex !== null) { copy.idY = view.rows[rowIndex].key; }
		}
		return copy;
	}

	function attachListeners() {
		root.addEventListener('click', function(e) {
			var action = e.target.getAttribute && e.target.getAttribute('data-action');
			if (action === 'back') { connector.onButtonBackClick(); }
			else if (action === 'forward') { connector.onButtonForwardClick(); }
			else if (action === 'label') { connector.onYScaleClick(+e.target.getAttribute('data-row')); }
		});
		root.addEventListener('contextmenu', function(e) {
			var event = eventOf(e.target);
			if (event) { e.preventDefault(); connector.onEventRightClick(event); }
		});
		root.addEventListener('dblclick', function(e) {
			var track = trackOf(e.target);
			if (track && !eventOf(e.target)) {
				connector.onCellDoubleClick(+track.getAttribute('data-row'), view.origin + columnAt(track, e.clientX) * view.step);
			}
		});
		root.addEventListener('mousedown', function(e) {
			if (e.button !== 0) { return; }
			var event = eventOf(e.target), sc = view.config;
			if (event) {
				var resize = e.target.hasAttribute('data-resize');
				pressed = { event: event, resize: resize, x: e.clientX, draggable: event.draggable && (resize ? sc.dragResize : sc.dragMove) };
				holdTimer = setTimeout(function() { holdTimer = null; pressed = null; connector.onEventMouseHold(event); }, sc.timeBeforeTooltipShow || 700);
			} else if (sc.dragCreate && trackOf(e.target)) {
				var track = trackOf(e.target);
				pressed = { row: +track.getAttribute('data-row'), track: track, from: columnAt(track, e.clientX) };
			}
		});
		// a press held past the tooltip delay was reported as a hold and ends there
		document.addEventListener('mouseup', function(e) {
			var p = pressed;
			pressed = null;
			clearTimeout(holdTimer);
			holdTimer = null;
			if (!p) { return; }
			if (p.event) {
				var columns = Math.round((e.clientX - p.x) / COLUMN_WIDTH), row = p.resize ? null : rowAt(e.clientY);
				if (p.draggable && (columns !== 0 || (row !== null && view.rows[row].key !== p.event.idY))) {
					connector.onEventChanged(moved(p.event, columns, row, p.resize));
				} else {
					connector.onEventClick(p.event);
				}
			} else {
				var to = columnAt(p.track, e.clientX), from = Math.min(p.from, to);
				if (to !== p.from) {
					connector.onEventAdded({ idY: view.rows[p.row].key, text: '', draggable: true,
						start_date: formatDate(new Date(view.origin + from * view.step)),
						end_date: formatDate(new Date(view.origin + (Math.max(p.from, to) + 1) * view.step)) });
				}
			}
		});
	}

	// the listeners sit on this connector's own element, so each element gets them once however often it is rebuilt
	this.initTimeline = function() {
		if (!listening) {
			attachListeners();
			listening = true;
		}
		render();
	};
	this.updateTimeline = render;
	this.onStateChange = render;
	this.exportToPDF = function(configJson) {
		var config = JSON.parse(configJson || '{}'), w = window.open('', '_blank');
		w.document.write('<html><head><style>@page { size: ' + (config.orientation || 'landscape') + '; } button { display: none; }</style></head><body>'
				+ root.innerHTML + '</body></html>');
		w.document.close();
		w.focus();
		w.print();
	};
	this.initTimeline();
};
