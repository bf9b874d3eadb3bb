#!/usr/bin/env bash
# Starts the servers in stubs/ (the catalog search stand-in and the real MyProxy server), builds
# the client and starts it pointed at them: every http request goes to the stand-in as the JVM's
# proxy, jglobus trusts the throwaway CA, and the gateway list names the local credential server.
set -euo pipefail
cd "$(dirname "$0")/.."
bash stubs/servers.sh
mvn -B -q package -DskipTests
exec java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=18089 -DX509_CERT_DIR=/tmp/dml-stubs/myproxy/certs \
  -Dgatewaylist="LOCAL localhost:17512" -cp "target/classes:$(cat target/classpath.txt)" \
  gov.rallaren.dml.client.gui.SRMClientGUI
