#!/usr/bin/env bash
# Starts the servers the program and its tests talk to, on this machine (files under /tmp/dml-stubs):
# - the catalog search stand-in (stubs/CatalogSearchStub.java) on 127.0.0.1:18089, the JVM's http proxy;
# - the real credential server, Debian's myproxy-server, on localhost:17512, with a throwaway CA,
#   host cert and one stored user: alice, whose password is her key's passphrase "secretpass1".
# It installs what it needs with apt-get and does nothing for a server that already answers.
set -euo pipefail
STUBS=$(cd "$(dirname "$0")" && pwd)
D=/tmp/dml-stubs
mkdir -p $D
up() { (echo > /dev/tcp/127.0.0.1/$1) 2>/dev/null; }

if ! up 18089; then
  nohup java "$STUBS/CatalogSearchStub.java" 18089 > $D/catalog.log 2>&1 &
fi

if ! up 17512; then
  if ! command -v myproxy-server > /dev/null || ! command -v myproxy-admin-load-credential > /dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq --no-install-recommends myproxy-server myproxy-admin openssl > /dev/null
  fi
  M=$D/myproxy
  rm -rf $M && mkdir -p $M/certs $M/store $M/run && cd $M
  openssl req -x509 -newkey rsa:2048 -nodes -keyout ca.key -out ca.pem -days 365 -subj "/O=Test/CN=Test CA" \
    -addext basicConstraints=critical,CA:true -addext keyUsage=critical,keyCertSign,cRLSign 2> /dev/null
  printf 'basicConstraints=CA:false\nkeyUsage=critical,digitalSignature,keyEncipherment\nextendedKeyUsage=serverAuth,clientAuth\nsubjectAltName=DNS:localhost\n' > ext_host.cnf
  openssl req -newkey rsa:2048 -nodes -keyout hostkey.pem -out host.csr -subj "/O=Test/CN=host\/localhost" 2> /dev/null
  openssl x509 -req -in host.csr -CA ca.pem -CAkey ca.key -CAcreateserial -out hostcert.pem -days 365 -extfile ext_host.cnf 2> /dev/null
  printf 'basicConstraints=CA:false\nkeyUsage=critical,digitalSignature,keyEncipherment,dataEncipherment\nextendedKeyUsage=clientAuth\n' > ext_user.cnf
  openssl req -newkey rsa:2048 -nodes -keyout userkey_plain.pem -out user.csr -subj "/O=Test/CN=Test User" 2> /dev/null
  openssl x509 -req -in user.csr -CA ca.pem -CAkey ca.key -CAcreateserial -out usercert.pem -days 365 -extfile ext_user.cnf 2> /dev/null
  openssl rsa -in userkey_plain.pem -aes256 -traditional -passout pass:secretpass1 -out userkey.pem 2> /dev/null
  H=$(openssl x509 -in ca.pem -noout -subject_hash)
  cp ca.pem certs/$H.0
  printf "access_id_CA X509 '/O=Test/CN=Test CA'\npos_rights globus CA:sign\ncond_subjects globus '\"/O=Test/*\"'\n" > certs/$H.signing_policy
  printf 'accepted_credentials "*"\nauthorized_retrievers "*"\ndefault_retrievers "*"\nauthorized_renewers "*"\ndefault_renewers "none"\nmax_proxy_lifetime 24\n' > myproxy-server.config
  chown myproxy:myproxy store run hostcert.pem hostkey.pem
  chmod 600 hostkey.pem
  chmod 700 store
  X509_CERT_DIR=$M/certs myproxy-admin-load-credential -s $M/store -l alice -c usercert.pem -y userkey.pem -t 12 > /dev/null
  runuser -u myproxy -- env X509_CERT_DIR=$M/certs X509_USER_CERT=$M/hostcert.pem X509_USER_KEY=$M/hostkey.pem \
    myproxy-server -p 17512 -c $M/myproxy-server.config -s $M/store -P $M/run/myproxy.pid
fi

for i in $(seq 1 60); do
  if up 18089 && up 17512; then exit 0; fi
  sleep 1
done
echo "servers did not start" >&2
exit 1
