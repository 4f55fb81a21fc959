#!/usr/bin/env bash
# Starts the server stand-ins on this machine (see stubs/README.md): the sensor backend (HTTPS, 127.0.0.1:443), InfluxDB (127.0.0.1:8086) and Debian's mosquitto
# (127.0.0.1:1883). First makes, under target/stubs/, the backend's own key and certificate, a trust
# store holding that certificate and a hosts file mapping the app's host names to 127.0.0.1; the
# JVM of the tests and of the start command is pointed at both (see pom.xml).
set -euo pipefail
root=$(cd "$(dirname "$0")/../.." && pwd)
out="$root/target/stubs"
mkdir -p "$out"
hosts="bluesense.example backend.example sensor-api.example sensor-files.example api.example demonuts.com"
token=$(sed -n 's:.*<string name="influx_token">\(.*\)</string>.*:\1:p' "$root/src/main/res/values/strings.xml")

if [ ! -s "$out/truststore.p12" ]; then
  san=$(for h in $hosts; do printf 'DNS:%s,' "$h"; done)
  openssl req -x509 -newkey rsa:2048 -nodes -days 30 -subj "/CN=bluesense.example" \
    -addext "subjectAltName=${san%,}" -keyout "$out/backend-key.pem" -out "$out/backend-cert.pem" 2>/dev/null
  keytool -importcert -noprompt -alias backend -file "$out/backend-cert.pem" \
    -keystore "$out/truststore.p12" -storetype PKCS12 -storepass changeit >/dev/null
fi
for h in $hosts; do echo "127.0.0.1 $h"; done > "$out/hosts"

listening() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

# Every checkout's start records the pids of the backend and InfluxDB stand-ins it starts here.
pids="${TMPDIR:-/tmp}/bluesense-stubs"
mkdir -p "$pids"

start() { # port name command...
  local port=$1 name=$2; shift 2
  if ! listening "$port"; then
    setsid nohup "$@" >"$out/$name.log" 2>&1 < /dev/null &
    [ "$name" = mosquitto ] || echo $! > "$pids/$name.pid"
  fi
}
# The backend and InfluxDB stand-ins of an earlier start (perhaps of another checkout, with another
# certificate) give way to this one's; mosquitto is kept when it already runs.
for name in backend influx; do
  if [ -f "$pids/$name.pid" ]; then
    kill "$(cat "$pids/$name.pid")" 2>/dev/null || true
    rm -f "$pids/$name.pid"
  fi
done
for port in 443 8086; do
  for _ in $(seq 50); do listening "$port" || break; sleep 0.1; done
done
start 443 backend python3 "$root/stubs/servers/backend.py" "$out/backend-cert.pem" "$out/backend-key.pem" 443
start 8086 influx python3 "$root/stubs/servers/influx.py" "$token" 8086
start 1883 mosquitto mosquitto -p 1883

for port in 443 8086 1883; do
  for _ in $(seq 50); do listening "$port" && break; sleep 0.2; done
  listening "$port" || { echo "stand-in on port $port did not start; see $out/*.log" >&2; exit 1; }
done
