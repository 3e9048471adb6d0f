"""Stand-in for the game account's public profile servers that the skin fetch by player name
(fi.jalriria.skinstealer.SkinFetchService) calls: the name lookup (api.mojang.com), the session
profile with its textures property (sessionserver.mojang.com), the skin textures
(textures.minecraft.net) and the default skin template (assets.mojang.com). The app reaches each
host as a path below this server's root (/api.mojang.com/..., ...).

The players it knows are in PLAYERS; their skins are PNGs under files/players/. A player with no
skin has no SKIN texture, as on the real servers.
"""
import base64
import hashlib
import json
import os
import time

PLAYERS_DIR = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'files', 'players')

# name -> (profile id, skin file under files/players or None)
PLAYERS = {
    'NoisyNinja': ('4f1c2b7a9d0e4c3f8a6b5e2d1c0f9a8b', 'noisy_ninja.png'),
    'OldRedMiner': ('a07b6c5d4e3f42a1b0c9d8e7f6a5b4c3', 'old_red.png'),
    'PlainJoe': ('0c1d2e3f4a5b46c7d8e9f0a1b2c3d4e5', None),
}


def read_skin(name):
    with open(os.path.join(PLAYERS_DIR, name), 'rb') as f:
        return f.read()


def texture_hash(skin_file):
    return hashlib.sha256(read_skin(skin_file)).hexdigest()


def own_root(request):
    return 'http://%s/' % request.headers.get('Host')


def profiles(request, match):
    """POST a JSON list of names -> the known ones as [{id, name}] (names match without case)."""
    try:
        names = json.loads(request.body() or b'null')
    except ValueError:
        return 400, 'application/json', json.dumps({'error': 'IllegalArgumentException'}).encode()
    if not isinstance(names, list):
        return 400, 'application/json', json.dumps({'error': 'IllegalArgumentException'}).encode()
    found = []
    for asked in names:
        for name, (profile_id, _) in PLAYERS.items():
            if isinstance(asked, str) and asked.lower() == name.lower():
                found.append({'id': profile_id, 'name': name})
    return 200, 'application/json', json.dumps(found).encode()


def session_profile(request, match):
    """The profile of an id, with the Base64 "textures" property; unknown id -> 204, no body."""
    profile_id = match.group(1)
    for name, (known_id, skin_file) in PLAYERS.items():
        if known_id == profile_id:
            textures = {}
            if skin_file:
                textures['SKIN'] = {'url': own_root(request) + 'textures.minecraft.net/texture/' + texture_hash(skin_file)}
            value = {'timestamp': int(time.time() * 1000), 'profileId': profile_id, 'profileName': name,
                     'textures': textures}
            body = {'id': profile_id, 'name': name,
                    'properties': [{'name': 'textures',
                                    'value': base64.b64encode(json.dumps(value).encode()).decode()}]}
            return 200, 'application/json', json.dumps(body).encode()
    return 204, 'application/json', b''


def texture(request, match):
    for _, skin_file in PLAYERS.values():
        if skin_file and texture_hash(skin_file) == match.group(1):
            return 200, 'image/png', read_skin(skin_file)
    return 404, 'text/plain', b'not found'


def steve_template(request, match):
    return 200, 'image/png', read_skin('steve.png')


ROUTES = [
    ('POST', r'/api\.mojang\.com/profiles/minecraft', profiles),
    ('GET', r'/sessionserver\.mojang\.com/session/minecraft/profile/([0-9a-f]{32})', session_profile),
    ('GET', r'/textures\.minecraft\.net/texture/([0-9a-f]+)', texture),
    ('GET', r'/assets\.mojang\.com/SkinTemplates/steve\.png', steve_template),
]
