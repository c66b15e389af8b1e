#!/usr/bin/env bash
# Starts the controller stand-in (stubs/Wifi104Controllers.java) in network namespace wifi104.
# Run as root, from any directory. Safe to run again: a healthy running stand-in is left as it is,
# anything else is set up anew. Ends with the stand-in listening, or fails.
#   host side: veth w104h 10.104.0.1/24      namespace wifi104: veth w104c 10.104.0.2/24, 10.104.0.3/24, lo up
# Log: target/stand-in.log (one line per datagram and frame), pid: target/stand-in.pid.
set -euo pipefail

ROOT="$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)"
NS=wifi104
HOST_IF=w104h
NS_IF=w104c
IPS=(10.104.0.2 10.104.0.3)
LOG="$ROOT/target/stand-in.log"
PIDFILE="$ROOT/target/stand-in.pid"
mkdir -p "$ROOT/target"

command -v ip >/dev/null || { echo "netns.sh: needs ip (iproute2)" >&2; exit 1; }
[ "$(id -u)" = 0 ] || { echo "netns.sh: run as root" >&2; exit 1; }

nsrun() { ip netns exec "$NS" "$@"; }

# --- network ---
ip netns list | grep -w "^$NS" >/dev/null || ip netns add "$NS"
if ! ip link show "$HOST_IF" >/dev/null 2>&1 || ! nsrun ip link show "$NS_IF" >/dev/null 2>&1; then
	ip link del "$HOST_IF" >/dev/null 2>&1 || true
	nsrun ip link del "$NS_IF" >/dev/null 2>&1 || true
	ip link add "$HOST_IF" type veth peer name "$NS_IF" netns "$NS"
fi
ip addr show dev "$HOST_IF" | grep "inet 10.104.0.1/24" >/dev/null || ip addr add 10.104.0.1/24 brd + dev "$HOST_IF"
ip link set "$HOST_IF" up
for a in "${IPS[@]}"; do
	nsrun ip addr show dev "$NS_IF" | grep "inet $a/24" >/dev/null || nsrun ip addr add "$a/24" brd + dev "$NS_IF"
done
nsrun ip link set "$NS_IF" up
nsrun ip link set lo up

# --- stand-in ---
ours() { # pid is a live stand-in
	[ -n "${1:-}" ] && [ -r "/proc/$1/cmdline" ] && tr '\0' ' ' <"/proc/$1/cmdline" | grep Wifi104Controllers >/dev/null
}
listening() {
	local tcp udp a
	tcp="$(nsrun ss -ltnH 2>/dev/null)" udp="$(nsrun ss -lunH 2>/dev/null)"
	for a in "${IPS[@]}"; do
		grep -q "$a:8899 " <<<"$tcp" || return 1
		grep -q "$a:48899 " <<<"$udp" || return 1
	done
}

PID="$(cat "$PIDFILE" 2>/dev/null || true)"
if ours "$PID" && listening; then
	echo "netns.sh: stand-in already running (pid $PID), log $LOG"
	exit 0
fi
# Stop what is left of an earlier start: the recorded pid, and stand-ins in the namespace.
for p in $PID $(ip netns pids "$NS" 2>/dev/null || true); do
	if ours "$p"; then
		kill "$p" 2>/dev/null || true
		for _ in $(seq 50); do [ -e "/proc/$p" ] || break; sleep 0.1; done
		kill -9 "$p" 2>/dev/null || true
	fi
done

: >"$LOG"
# The stand-in keeps none of the caller's descriptors: a lock held through one would never end.
(
	for fd in /proc/$BASHPID/fd/*; do
		fd=${fd##*/}
		[ "$fd" -gt 2 ] && eval "exec $fd>&-"
	done
	exec setsid nohup ip netns exec "$NS" java -Djava.net.preferIPv4Stack=true \
		"$ROOT/stubs/Wifi104Controllers.java" "${IPS[@]}" >>"$LOG" 2>&1 </dev/null
) &
PID=$!
echo "$PID" >"$PIDFILE"

for _ in $(seq 300); do
	if listening && [ "$(grep -c ' READY ' "$LOG")" -ge "${#IPS[@]}" ]; then
		echo "netns.sh: stand-in up (pid $PID), log $LOG"
		exit 0
	fi
	if ! kill -0 "$PID" 2>/dev/null; then
		echo "netns.sh: stand-in exited; log follows" >&2
		cat "$LOG" >&2
		exit 1
	fi
	sleep 0.1
done
echo "netns.sh: stand-in not listening after 30 s; log follows" >&2
cat "$LOG" >&2
exit 1
