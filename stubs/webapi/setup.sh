#!/bin/bash
# Makes the files the stand-in web API server (stubs/webapi) and the test JVM need, in DIR:
#   keystore.jks   self-signed RSA certificate whose SAN names every host of hosts.txt (password changeit)
#   truststore.jks the JDK's cacerts plus that certificate (password changeit)
#   hosts          each host, plus localhost, mapped to $WEBAPI_IP (default 127.0.0.1), for -Djdk.net.hosts.file
# Idempotent: a file that exists is kept.  Usage: setup.sh DIR
set -euo pipefail
# keytool, without its JKS format warnings; keeps its exit code
kt() {
  local out rc=0
  out=$("$KEYTOOL" "$@" 2>&1) || rc=$?
  printf '%s\n' "$out" | grep -v -e "proprietary format" -e "keytool -importkeystore" -e "^Warning:" -e "^$" || true
  return $rc
}
DIR=${1:?usage: setup.sh DIR}
HERE=$(cd "$(dirname "$0")" && pwd)
IP=${2:-${WEBAPI_IP:-127.0.0.1}}
mkdir -p "$DIR"
HOSTS=$(grep -v '^\s*#' "$HERE/hosts.txt" | tr -d ' \r' | grep -v '^$')

if [ -z "${JAVA_HOME:-}" ]; then
  JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(which java)")")")
fi
KEYTOOL="$JAVA_HOME/bin/keytool"
[ -x "$KEYTOOL" ] || KEYTOOL=keytool

if [ ! -f "$DIR/keystore.jks" ]; then
  SAN="dns:localhost,ip:127.0.0.1"
  for h in $HOSTS; do SAN="$SAN,dns:$h"; done
  kt -genkeypair -noprompt -alias webapi -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=webapi stand-in" -ext "SAN=$SAN" \
    -keystore "$DIR/keystore.jks" -storetype JKS -storepass changeit -keypass changeit
  rm -f "$DIR/truststore.jks" "$DIR/webapi.crt"
fi
if [ ! -f "$DIR/webapi.crt" ]; then
  kt -exportcert -rfc -alias webapi -keystore "$DIR/keystore.jks" -storepass changeit -file "$DIR/webapi.crt"
fi
if [ ! -f "$DIR/truststore.jks" ]; then
  CACERTS="$JAVA_HOME/lib/security/cacerts"
  [ -f "$CACERTS" ] || CACERTS="$JAVA_HOME/jre/lib/security/cacerts"
  "$KEYTOOL" -importkeystore -noprompt -srckeystore "$CACERTS" -srcstorepass changeit \
    -destkeystore "$DIR/truststore.jks" -deststoretype JKS -deststorepass changeit >/dev/null 2>&1
  kt -importcert -noprompt -alias webapi -file "$DIR/webapi.crt" \
    -keystore "$DIR/truststore.jks" -storepass changeit
fi
# The hosts file is cheap: rewrite it whenever its IP or host list differs.
TMP=$(mktemp)
{ echo "$IP localhost"; for h in $HOSTS; do echo "$IP $h"; done; } > "$TMP"
if cmp -s "$TMP" "$DIR/hosts" 2>/dev/null; then rm -f "$TMP"; else chmod 644 "$TMP"; mv "$TMP" "$DIR/hosts"; fi
