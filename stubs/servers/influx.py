#!/usr/bin/env python3
"""Stand-in for InfluxDB 2 (write and Flux query), on this machine only.

POST /api/v2/write stores the line-protocol points it is sent (per bucket, in memory).
POST /api/v2/query answers the Flux shapes the app sends:
  from(bucket:) |> range(start:) |> filter(fn: (r) => r["k"] == "v" [or|and ...]) ...
  |> aggregateWindow(every:, fn: mean|last|max|min|sum|count, createEmpty: false) |> yield(name:)
with annotated CSV, one table per series (measurement, field and tags), as influxdb-client-java reads it.
Requests must carry "Authorization: Token <token>" with the token given on the command line.

Usage: influx.py TOKEN [PORT]
"""
import json
import re
import sys
import threading
import time
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

LOCK = threading.Lock()
POINTS = {}  # bucket -> list of (measurement, tags dict, field, value, time ns)
UNITS = {"ns": 1, "us": 10**3, "ms": 10**6, "s": 10**9, "m": 60 * 10**9, "h": 3600 * 10**9,
         "d": 86400 * 10**9, "w": 7 * 86400 * 10**9}
PRECISION = {"ns": 1, "us": 10**3, "ms": 10**6, "s": 10**9}


class FluxError(Exception):
    pass


def split_unescaped(text, sep):
    """Splits on sep outside double quotes and not after a backslash."""
    parts, current, quoted, i = [], "", False, 0
    while i < len(text):
        c = text[i]
        if c == "\\" and i + 1 < len(text):
            current += text[i:i + 2]
            i += 2
            continue
        if c == '"':
            quoted = not quoted
        if c == sep and not quoted:
            parts.append(current)
            current = ""
        else:
            current += c
        i += 1
    parts.append(current)
    return parts


def unescape(text):
    return re.sub(r"\\(.)", r"\1", text)


def field_value(raw):
    if raw.startswith('"') and raw.endswith('"') and len(raw) >= 2:
        return raw[1:-1].replace('\\"', '"').replace("\\\\", "\\")
    if raw in ("t", "T", "true", "True", "TRUE"):
        return True
    if raw in ("f", "F", "false", "False", "FALSE"):
        return False
    if raw.endswith("i"):
        return int(raw[:-1])
    if raw.endswith("u"):
        return int(raw[:-1])
    return float(raw)


def parse_line(line, precision):
    parts = split_unescaped(line, " ")
    parts = [p for p in parts if p != ""]
    if len(parts) < 2:
        raise ValueError("line needs a measurement and fields: " + line)
    series = split_unescaped(parts[0], ",")
    measurement = unescape(series[0])
    tags = {}
    for tag in series[1:]:
        key, value = tag.split("=", 1)
        tags[unescape(key)] = unescape(value)
    fields = {}
    for field in split_unescaped(parts[1], ","):
        key, value = field.split("=", 1)
        fields[unescape(key)] = field_value(value)
    stamp = int(parts[2]) * PRECISION[precision] if len(parts) > 2 else time.time_ns()
    return [(measurement, tags, key, value, stamp) for key, value in fields.items()]


def duration_ns(text):
    match = re.fullmatch(r"(-?)((?:\d+(?:ns|us|ms|mo|s|m|h|d|w|y))+)", text.strip())
    if not match:
        raise FluxError("invalid duration " + text)
    total = 0
    for amount, unit in re.findall(r"(\d+)(ns|us|ms|mo|s|m|h|d|w|y)", match.group(2)):
        if unit == "mo":
            total += int(amount) * 30 * UNITS["d"]
        elif unit == "y":
            total += int(amount) * 365 * UNITS["d"]
        else:
            total += int(amount) * UNITS[unit]
    return -total if match.group(1) else total


def time_arg(text, now):
    text = text.strip()
    if text == "now()":
        return now
    if re.fullmatch(r"\d{4}-\d\d-\d\dT[\d:.]+Z", text):
        return int(datetime.strptime(text[:19], "%Y-%m-%dT%H:%M:%S").replace(tzinfo=timezone.utc).timestamp()) * 10**9
    return now + duration_ns(text)


def parse_predicate(body):
    """'r["a"] == "x" or r["b"] == "y" and ...' as a list of and-groups (any group may match)."""
    groups = []
    for alternative in re.split(r"\s+or\s+", body.strip()):
        group = []
        for comparison in re.split(r"\s+and\s+", alternative.strip()):
            match = re.fullmatch(r'\(?\s*r(?:\["([^"]+)"\]|\.(\w+))\s*(==|!=)\s*"((?:[^"\\]|\\.)*)"\s*\)?', comparison.strip())
            if not match:
                raise FluxError("unsupported predicate " + comparison)
            group.append((match.group(1) or match.group(2), match.group(3), unescape(match.group(4))))
        groups.append(group)
    return groups


def matches(groups, row):
    for group in groups:
        if all((row.get(key) == value) == (op == "==") for key, op, value in group):
            return True
    return False


AGGREGATES = {
    "mean": lambda v: sum(v) / len(v),
    "sum": sum,
    "min": min,
    "max": max,
    "count": len,
    "last": lambda v: v[-1],
    "first": lambda v: v[0],
}


def run_flux(query):
    now = time.time_ns()
    calls = [c.strip() for c in query.split("|>")]
    bucket_match = re.fullmatch(r'from\(\s*bucket\s*:\s*"([^"]+)"\s*\)', calls[0])
    if not bucket_match:
        raise FluxError("query must start with from(bucket: \"...\")")
    start, stop, groups, window, result = None, now, [], None, "_result"
    for call in calls[1:]:
        name, _, args = call.partition("(")
        args = args.rsplit(")", 1)[0]
        name = name.strip()
        if name == "range":
            start_match = re.search(r"start\s*:\s*([^,]+)", args)
            if not start_match:
                raise FluxError("range needs start")
            start = time_arg(start_match.group(1), now)
            stop_match = re.search(r"stop\s*:\s*([^,]+)", args)
            if stop_match:
                stop = time_arg(stop_match.group(1), now)
        elif name == "filter":
            body = re.fullmatch(r"\s*fn\s*:\s*\(r\)\s*=>\s*(.*)", args, re.S)
            if not body:
                raise FluxError("unsupported filter " + args)
            groups.append(parse_predicate(body.group(1)))
        elif name == "aggregateWindow":
            every = re.search(r"every\s*:\s*([\w]+)", args)
            fn = re.search(r"fn\s*:\s*(\w+)", args)
            if not every or not fn or fn.group(1) not in AGGREGATES:
                raise FluxError("unsupported aggregateWindow " + args)
            window = (duration_ns(every.group(1)), fn.group(1))
        elif name == "yield":
            yield_name = re.search(r'name\s*:\s*"([^"]*)"', args)
            result = yield_name.group(1) if yield_name else "_result"
        else:
            raise FluxError("unsupported function " + name)
    if start is None:
        raise FluxError("from() must be followed by range()")
    tables = {}
    with LOCK:
        points = list(POINTS.get(bucket_match.group(1), []))
    for measurement, tags, field, value, stamp in points:
        if not (start <= stamp < stop):
            continue
        row = dict(tags, _measurement=measurement, _field=field)
        if all(matches(g, row) for g in groups):
            key = (measurement, field, tuple(sorted(tags.items())))
            tables.setdefault(key, []).append((stamp, value))
    out = []
    for key in sorted(tables):
        rows = sorted(tables[key])
        if window:
            every, fn = window
            buckets = {}
            for stamp, value in rows:
                if isinstance(value, (int, float)) and not isinstance(value, bool):
                    buckets.setdefault(stamp // every, []).append(value)
            rows = [(min((i + 1) * every, stop), float(AGGREGATES[fn](values)))
                    for i, values in sorted(buckets.items())]
        if rows:
            out.append((key, rows))
    return result, start, stop, out


def rfc3339(ns):
    return datetime.fromtimestamp(ns // 10**9, timezone.utc).strftime("%Y-%m-%dT%H:%M:%S") + ".%09dZ" % (ns % 10**9)


def csv_cell(value):
    text = str(value).lower() if isinstance(value, bool) else str(value)
    if any(c in text for c in ',"\n'):
        text = '"' + text.replace('"', '""') + '"'
    return text


def to_csv(result, start, stop, tables):
    lines = []
    for index, ((measurement, field, tags), rows) in enumerate(tables):
        sample = rows[0][1]
        kind = ("boolean" if isinstance(sample, bool) else "long" if isinstance(sample, int)
                else "double" if isinstance(sample, float) else "string")
        tag_keys = [k for k, _ in tags]
        lines.append(",".join(["#datatype", "string", "long", "dateTime:RFC3339", "dateTime:RFC3339",
                               "dateTime:RFC3339", kind, "string", "string"] + ["string"] * len(tag_keys)))
        lines.append(",".join(["#group", "false", "false", "true", "true", "false", "false", "true", "true"]
                              + ["true"] * len(tag_keys)))
        lines.append(",".join(["#default", result, "", "", "", "", "", "", ""] + [""] * len(tag_keys)))
        lines.append(",".join(["", "result", "table", "_start", "_stop", "_time", "_value", "_field",
                               "_measurement"] + tag_keys))
        for stamp, value in rows:
            lines.append(",".join(["", "", str(index), rfc3339(start), rfc3339(stop), rfc3339(stamp), csv_cell(value),
                                   csv_cell(field), csv_cell(measurement)] + [csv_cell(v) for _, v in tags]))
        lines.append("")
    return "\r\n".join(lines) + "\r\n"


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    token = None

    def reply(self, status, body, content_type="application/json"):
        payload = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)

    def error(self, status, code, message):
        self.reply(status, json.dumps({"code": code, "message": message}))

    def do_GET(self):
        if urlsplit(self.path).path in ("/ping", "/health"):
            self.reply(200, json.dumps({"status": "pass"}))
        else:
            self.error(404, "not found", "path not found")

    def do_POST(self):
        url = urlsplit(self.path)
        q = dict(parse_qsl(url.query))
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length).decode("utf-8") if length else ""
        if self.headers.get("Authorization") != "Token " + Handler.token:
            return self.error(401, "unauthorized", "unauthorized access")
        if url.path == "/api/v2/write":
            bucket = q.get("bucket")
            if not bucket:
                return self.error(400, "invalid", "bucket is required")
            try:
                points = [p for line in body.splitlines() if line.strip() and not line.startswith("#")
                          for p in parse_line(line.strip(), q.get("precision", "ns"))]
            except (ValueError, KeyError) as e:
                return self.error(400, "invalid", "unable to parse points: %s" % e)
            with LOCK:
                POINTS.setdefault(bucket, []).extend(points)
            self.send_response(204)
            self.send_header("Content-Length", "0")
            self.end_headers()
        elif url.path == "/api/v2/query":
            try:
                query = json.loads(body)["query"] if body.lstrip().startswith("{") else body
                self.reply(200, to_csv(*run_flux(query)), "text/csv; charset=utf-8")
            except FluxError as e:
                self.error(400, "invalid", "error in query specification: %s" % e)
        else:
            self.error(404, "not found", "path not found")

    def log_message(self, fmt, *args):
        sys.stderr.write("influx: " + fmt % args + "\n")


def main():
    Handler.token = sys.argv[1]
    port = int(sys.argv[2]) if len(sys.argv) > 2 else 8086
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()


if __name__ == "__main__":
    main()
