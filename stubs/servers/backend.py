#!/usr/bin/env python3
"""Stand-in for the sensor backend (bluesense.example, backend.example, sensor-api.example, ...).

Serves every path the app calls over HTTPS on this machine only. Users, their device lists and the
app versions come from backend-data.json beside this file; what the app posts (readings from
a/sync.php, thresholds, alert settings, the other a/*.php forms) is kept in memory, so later answers
(last record, interval history, disconnected devices) are computed from it.

Usage: backend.py CERT_PEM KEY_PEM [PORT]
"""
import json
import os
import ssl
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "backend-data.json")) as f:
    DATA = json.load(f)

LOCK = threading.Lock()
READINGS = []          # (received epoch seconds, form dict) from a/sync.php
THRESHOLDS = {}        # id -> {"userId", "device_mac", "kind", "min", "max"}
ALERTS = {}            # (userId, mac) -> form dict
FORMS = {}             # path -> list of posted forms (postUIDScan, post_credits, post_tempsense)
TOKENS = {}            # user id -> last token sent at login
NEXT_ID = [1]


def norm(mac):
    """MACs compare without colons and case: "bc:57:29:00:93:d3" is BC57290093D3."""
    return (mac or "").replace(":", "").upper()


def device_mac_as_listed(mac):
    for device in DATA["devices"]:
        if norm(device["device_mac"]) == norm(mac):
            return device["device_mac"]
    return mac


def reading_record(form):
    def number(key, cast):
        try:
            return cast(form.get(key, "0"))
        except ValueError:
            return cast("0")
    return {
        "device_mac": device_mac_as_listed(form.get("device_mac")),
        "device_temperature": form.get("device_temperature"),
        "device_humidity": form.get("device_humidity"),
        "rssi": int(number("rssi", float)),
        "latitude": number("Latitude", float),
        "longitude": number("Longitude", float),
        "vbatt": form.get("battery"),
        "battery": form.get("battery"),
        "Upload_time": form.get("Upload_time"),
    }


def readings_of(mac):
    return [(t, r) for t, r in READINGS if norm(r.get("device_mac")) == norm(mac)]


def new_id():
    with LOCK:
        NEXT_ID[0] += 1
        return str(NEXT_ID[0] - 1)


def route(path, q, method):
    """Returns (status, body); body is a dict (JSON) or a str."""
    name = path.rsplit("/", 1)[-1]
    if method == "GET" and name in ("postUIDScan.php", "post_credits.php", "post_tempsense.php", "sync.php"):
        # What the app has posted to that path, for whoever checks it.
        with LOCK:
            return 200, {"records": FORMS.get(name, []), "rejected": FORMS.get("rejected " + name, [])}
    if name == "Login.php":
        user = next((u for u in DATA["users"] if u["uname"] == q.get("uname") and u["pass"] == q.get("pass")), None)
        if user is None:
            return 200, {"flag": 0, "data": []}
        TOKENS[user["id"]] = q.get("token")
        return 200, {"flag": 1, "data": [{"id": user["id"], "uname": user["uname"]}]}
    if name == "getMacByUser.php":
        records = [d for d in DATA["devices"] if str(d["userId"]) == str(q.get("id"))]
        return 200, {"records": records}
    if name == "getMACLastRecord.php":
        with LOCK:
            found = readings_of(q.get("mac"))
        return 200, {"records": [reading_record(found[-1][1])] if found else []}
    if name == "getIntervalMAC.php":
        hours = float(q.get("interval", "10"))
        since = time.time() - hours * 3600
        with LOCK:
            found = [reading_record(r) for t, r in readings_of(q.get("mac")) if t >= since]
        return 200, {"data": found}
    if name == "getDisConnectedDevice.php":
        hours = float(q.get("intervalInHours", "36"))
        since = time.time() - hours * 3600
        data = []
        with LOCK:
            for device in DATA["devices"]:
                found = readings_of(device["device_mac"])
                if not found:
                    data.append({"device_mac": device["device_mac"]})
                elif found[-1][0] < since:
                    data.append(reading_record(found[-1][1]))
        return 200, {"data": data}
    if name in ("postUserAlert.php", "postUserAlertHumidity.php"):
        if "isEmail" in q:
            with LOCK:
                ALERTS[(q.get("userId"), norm(q.get("device_mac")))] = q
            return 200, {"flag": 1, "msg": "Alert settings saved"}
        kind = "humidity" if name == "postUserAlertHumidity.php" else "temperature"
        low, high = ("minHumidity", "maxHumidity") if kind == "humidity" else ("minTemp", "maxTemp")
        if q.get("device_mac") is None or q.get(low) is None or q.get(high) is None:
            return 200, {"flag": 0, "msg": "device_mac, %s and %s are required" % (low, high)}
        threshold_id = new_id()
        with LOCK:
            THRESHOLDS[threshold_id] = {"userId": q.get("userId"), "device_mac": norm(q.get("device_mac")),
                                        "kind": kind, "min": float(q[low]), "max": float(q[high])}
        return 200, {"flag": 1, "msg": threshold_id}
    if name == "deleteUserAlert.php":
        with LOCK:
            threshold = THRESHOLDS.get(q.get("id"))
            if threshold and threshold["userId"] == q.get("userId") and threshold["device_mac"] == norm(q.get("device_mac")):
                del THRESHOLDS[q.get("id")]
                return 200, {"flag": 1, "msg": "Deleted"}
        return 200, {"flag": 0, "msg": "No such alert"}
    if name == "getAlertsByUser.php":
        with LOCK:
            records = [dict(t, id=i) for i, t in THRESHOLDS.items() if t["userId"] == q.get("id")]
            settings = [a for (user, _), a in ALERTS.items() if user == q.get("id")]
        return 200, {"records": records, "settings": settings}
    if name == "update.php":
        return 200, {"records": DATA["versions"]}
    if name == "sync.php":
        if not q.get("device_mac"):
            with LOCK:
                FORMS.setdefault("rejected " + name, []).append(q)
            return 400, "device_mac missing"
        with LOCK:
            READINGS.append((time.time(), q))
            FORMS.setdefault(name, []).append(q)
            count = len(READINGS)
        return 200, "Data stored, id is:%d" % count
    if name in ("postUIDScan.php", "post_credits.php", "post_tempsense.php"):
        with LOCK:
            FORMS.setdefault(name, []).append(q)
            count = len(FORMS[name])
        return 200, str(count)
    return 404, {"flag": 0, "msg": "unknown path " + path}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def handle_any(self, method):
        url = urlsplit(self.path)
        q = dict(parse_qsl(url.query, keep_blank_values=True))
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length).decode("utf-8", "replace") if length else ""
        if body and "x-www-form-urlencoded" in (self.headers.get("Content-Type") or ""):
            q.update(parse_qsl(body, keep_blank_values=True))
        status, answer = route(url.path, q, method)
        payload = (json.dumps(answer) if isinstance(answer, dict) else answer).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json" if isinstance(answer, dict) else "text/plain")
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)

    def do_POST(self):
        self.handle_any("POST")

    def do_GET(self):
        self.handle_any("GET")

    def log_message(self, fmt, *args):
        sys.stderr.write("backend: " + fmt % args + "\n")


def main():
    cert, key = sys.argv[1], sys.argv[2]
    port = int(sys.argv[3]) if len(sys.argv) > 3 else 443
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    server.socket = context.wrap_socket(server.socket, server_side=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
