#!/usr/bin/env bash
# start.sh: starts the Pulse File Explorer with the stand-ins of stubs/, on a machine with no desktop.
#  - a display with a system tray: Xvfb on :99 (or on $DISPLAY when that names a local display nobody serves) with
#    `trayer` as the tray; an X server already running on that display is used as it is (no trayer then);
#  - the Pulse server stand-in (stubs/pulse-server/PulseServer.java) on https://localhost:8443, waiting until it
#    listens; one that already listens on that port (an earlier start.sh) is used as it is;
#  - the program (target/pulse-file-explorer-1.4.0-jar-with-dependencies.jar, built with Maven when missing) with
#    stubs/bin first on PATH (the xdg-open stand-in) and the stand-in's key as its trust store. Arguments go to the
#    program (e.g. `stubs/start.sh -shutdown` reaches a running one). Log in with the server name localhost:8443.
# Xvfb and trayer are installed with apt-get when missing. When the program exits, the display this script started
# is stopped; the server stand-in is left running, as a real server would be, so that the next start finds its
# sign-ins and files (stop it with `pkill -f PulseServer.java`). Logs go to a temporary folder, printed at start.
set -euo pipefail
cd "$(dirname "$(readlink -f "${BASH_SOURCE[0]}")")/.."

PORT=8443
KEYSTORE=stubs/pulse-server/localhost.p12
JAR=target/pulse-file-explorer-1.4.0-jar-with-dependencies.jar
LOGS=$(mktemp -d "${TMPDIR:-/tmp}/pulse-start.XXXXXX")
echo "start.sh: logs in $LOGS" >&2

started=()
cleanup() { for pid in "${started[@]}"; do kill "$pid" 2>/dev/null || true; done; }
trap cleanup EXIT
trap 'exit 130' INT TERM

need() {  # need COMMAND DEBIAN-PACKAGE: installs the package when the command is missing
  command -v "$1" >/dev/null 2>&1 && return 0
  local sudo=""; [ "$(id -u)" -eq 0 ] || sudo=sudo
  echo "start.sh: installing $2" >&2
  if [ -z "${apt_updated:-}" ]; then $sudo apt-get update -qq; apt_updated=1; fi
  $sudo env DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "$2" >/dev/null
}

display_alive() {  # display_alive N: an X server holds the lock of display :N
  [ -f "/tmp/.X$1-lock" ] && kill -0 "$(tr -dc 0-9 < "/tmp/.X$1-lock")" 2>/dev/null
}

# 1. The program: build it if missing.
if [ ! -f "$JAR" ]; then
  echo "start.sh: building $JAR" >&2
  mvn -q -B -DskipTests package
fi

# 2. A display with a system tray.
export DISPLAY="${DISPLAY:-:99}"
if [[ "$DISPLAY" =~ ^:([0-9]+)(\.[0-9]+)?$ ]] && ! display_alive "${BASH_REMATCH[1]}"; then
  n=${BASH_REMATCH[1]}
  need Xvfb xvfb
  need trayer trayer
  Xvfb ":$n" -screen 0 1280x1024x24 -nolisten tcp >"$LOGS/xvfb.log" 2>&1 &
  started+=($!)
  for _ in $(seq 100); do [ -e "/tmp/.X11-unix/X$n" ] && break; sleep 0.1; done
  [ -e "/tmp/.X11-unix/X$n" ] || { cat "$LOGS/xvfb.log" >&2; echo "start.sh: Xvfb did not start on :$n" >&2; exit 1; }
  trayer --edge top --align right --widthtype request --height 24 --SetDockType true --transparent false \
    >"$LOGS/trayer.log" 2>&1 &
  started+=($!)
  sleep 1
  echo "start.sh: Xvfb with trayer on $DISPLAY" >&2
fi

# 3. The Pulse server stand-in.
if (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; then
  echo "start.sh: something already listens on port $PORT; using it as the Pulse server" >&2
else
  java stubs/pulse-server/PulseServer.java --port "$PORT" --keystore "$KEYSTORE" >"$LOGS/pulse-server.log" 2>&1 &
  server=$!
  started+=("$server")
  for _ in $(seq 240); do
    grep -q "PulseServer listening" "$LOGS/pulse-server.log" && break
    kill -0 "$server" 2>/dev/null || { cat "$LOGS/pulse-server.log" >&2; echo "start.sh: the Pulse server stand-in stopped" >&2; exit 1; }
    sleep 0.25
  done
  grep -q "PulseServer listening" "$LOGS/pulse-server.log" || { echo "start.sh: the Pulse server stand-in did not start" >&2; exit 1; }
  echo "start.sh: $(grep -m1 "PulseServer listening" "$LOGS/pulse-server.log"); log in with the server name localhost:$PORT" >&2
  unset 'started[-1]'  # the server outlives the program, as a real one would, keeping its sign-ins and files
fi

# 4. The program, with the xdg-open stand-in first on PATH and the stand-in's key as its trust store.
set +e
PATH="$PWD/stubs/bin:$PATH" java -Djavax.net.ssl.trustStore="$KEYSTORE" -Djavax.net.ssl.trustStorePassword=changeit \
  -jar "$JAR" "$@"
status=$?
exit $status
