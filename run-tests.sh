#!/usr/bin/env bash
# Builds the commons stand-in and the library and runs all tests. Run as root on a fresh Debian
# machine, it first installs what the tests need and starts OpenSSH's server on 127.0.0.1 for
# the remote rsync tests: root logs in with its own key, and the user filesync with a throwaway
# key (~/.ssh/filesync_test_ed25519) that the tests pass as the PEM file.
set -euo pipefail
cd "$(dirname "$0")"

if [ "$(id -u)" = 0 ]; then
    missing=""
    command -v mvn >/dev/null || missing="$missing maven"
    command -v python3 >/dev/null || missing="$missing python3"
    command -v rsync >/dev/null || missing="$missing rsync"
    command -v ssh >/dev/null || missing="$missing openssh-client"
    [ -x /usr/sbin/sshd ] || missing="$missing openssh-server"
    if [ -n "$missing" ]; then
        apt-get update -q
        DEBIAN_FRONTEND=noninteractive apt-get install -y -q $missing
    fi

    ssh-keygen -A
    mkdir -p /run/sshd
    # Fails harmlessly when a server already listens there.
    /usr/sbin/sshd -o ListenAddress=127.0.0.1 || true

    mkdir -p -m 700 ~/.ssh
    [ -f ~/.ssh/id_ed25519 ] || ssh-keygen -q -t ed25519 -N '' -f ~/.ssh/id_ed25519
    grep -qxF "$(cat ~/.ssh/id_ed25519.pub)" ~/.ssh/authorized_keys 2>/dev/null || cat ~/.ssh/id_ed25519.pub >> ~/.ssh/authorized_keys
    [ -f ~/.ssh/filesync_test_ed25519 ] || ssh-keygen -q -t ed25519 -N '' -f ~/.ssh/filesync_test_ed25519
    id filesync >/dev/null 2>&1 || useradd -m -s /bin/bash filesync
    install -d -m 700 -o filesync -g filesync /home/filesync/.ssh
    install -m 600 -o filesync -g filesync ~/.ssh/filesync_test_ed25519.pub /home/filesync/.ssh/authorized_keys
    ssh-keygen -F localhost >/dev/null || ssh-keyscan -H localhost 2>/dev/null >> ~/.ssh/known_hosts
fi

mvn -B -q -f stubs/commons/pom.xml install
mvn -B verify
